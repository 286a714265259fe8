/*
 * Gives the sender's player one Ancient Book that carries every eligible enchantment at once. The
 * list comes from CommandGiveRandomAncientBook's loaded recipe targets and passes through the
 * AncientBookEligibility filter. The stack is delivered through CommandGiveAncientBook.give.
 * Unlike the random command, it never falls back to the full enchantment registry.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.item.AncientBookEligibility;
import com.dordano.immersiveenchanting.item.AncientBookHelper;
import com.dordano.immersiveenchanting.item.ModItems;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;

public class CommandGiveAllAncientBook extends CommandBase {
    @Override
    public String func_71517_b() {
        return "ie_give_all_ancient_book";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_give_all_ancient_book";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Any argument is rejected, with the usage string as the message.
        if (args.length != 0) {
            throw new CommandException(func_71518_a(sender));
        }

        List<ResourceLocation> enchantments = AncientBookEligibility.filterAllowedForNewAncientBook(
                CommandGiveRandomAncientBook.getLoadedRecipeEnchantments());
        // Also hit when recipe targets exist but the eligibility filter removes all of them.
        if (enchantments.isEmpty()) {
            throw new CommandException("No loaded recipe enchantments are available for Ancient Book generation.");
        }

        EntityPlayer player = func_71521_c(sender);
        ItemStack ancientBook = new ItemStack(ModItems.ANCIENT_BOOK);
        AncientBookHelper.setTomeEnchantments(ancientBook, enchantments);
        CommandGiveAncientBook.give(player, ancientBook);

        // Picks the singular ending only for a count of one: 1 gives "1 knowledge entry.", 3 gives
        // "3 knowledge entries.".
        sender.func_145747_a(new TextComponentString("Gave Ancient Book with " + enchantments.size() + " knowledge entr"
                + (enchantments.size() == 1 ? "y." : "ies.")));
    }
}
