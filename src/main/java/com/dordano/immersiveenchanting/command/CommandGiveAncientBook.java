/*
 * Gives an Ancient Book for one enchantment id, after checking that the id parses and is present
 * in Enchantment.field_185264_b. It also holds the package-private give helper that the other
 * Ancient Book commands use to hand out their stacks.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.item.AncientBookHelper;
import com.dordano.immersiveenchanting.item.ModItems;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;

public class CommandGiveAncientBook extends CommandBase {
    @Override
    public String func_71517_b() {
        return "ie_give_ancient_book";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_give_ancient_book <enchantmentId>";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length != 1) {
            throw new CommandException(func_71518_a(sender));
        }

        ResourceLocation enchantmentId;
        // A malformed id makes the constructor throw; it is rethrown as a CommandException that
        // quotes the raw argument.
        try {
            enchantmentId = new ResourceLocation(args[0]);
        } catch (RuntimeException e) {
            throw new CommandException("Invalid enchantment id: " + args[0]);
        }

        // Only confirms the id is registered; the book stores the id itself, not the Enchantment
        // object.
        if (Enchantment.field_185264_b.func_82594_a(enchantmentId) == null) {
            throw new CommandException("Unknown enchantment id: " + enchantmentId);
        }

        EntityPlayer player = func_71521_c(sender);
        ItemStack ancientBook = new ItemStack(ModItems.ANCIENT_BOOK);
        AncientBookHelper.setTomeEnchantment(ancientBook, enchantmentId);
        give(player, ancientBook);
        sender.func_145747_a(new TextComponentString("Gave Ancient Book for " + enchantmentId));
    }

    /**
     * When func_70441_a returns false, the same stack is passed to func_71019_a, so every give
     * command shares this fallback.
     */
    static void give(EntityPlayer player, ItemStack stack) {
        if (!player.field_71071_by.func_70441_a(stack)) {
            player.func_71019_a(stack, false);
        }
    }
}
