/*
 * For every player the first argument selects, draws a random enabled enchantment id from the
 * server cost registry, stores it on a fresh single ancient book and gives that book to the
 * player; one confirmation follows. Extra arguments are ignored.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;
import com.dordano.immersiveenchanting.item.ModItems;
import com.dordano.immersiveenchanting.util.EnchantmentUtil;

import java.util.List;
import java.util.Random;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * {@code /immersiveenchanting giveRandomAncientBook <player>} – gives the player an
 * ancient book holding a random enchantment from the enabled set.
 */
final class GiveRandomAncientBook implements SubCommand {

    @Override
    public String name() {
        return "giveRandomAncientBook";
    }

    @Override
    public int permissionLevel() {
        return CommandPermissions.ADMIN;
    }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // With no target the command fails before any player is resolved.
        if (args.length == 0) throw new CommandException("immersiveenchanting.command.no_target");
        List<EntityPlayerMP> players = CommandBase.func_193513_a(server, sender, args[0]);
        Random random = server.func_130014_f_().field_73012_v;
        for (EntityPlayerMP player : players) {
            // Each player gets an independent draw; a null id throws at once, so players already
            // handled keep their books and no confirmation is sent.
            String id = CostRegistry.server().randomEnabledEnchantment(random);
            if (id == null) {
                throw new CommandException("immersiveenchanting.command.no_enabled");
            }
            ItemStack book = new ItemStack(ModItems.ANCIENT_BOOK, 1);
            EnchantmentUtil.setStoredEnchantment(book, Enchantment.func_180305_b(id));
            // When the inventory insert returns false, the book is passed to the player's second
            // call instead.
            if (!player.field_71071_by.func_70441_a(book)) {
                player.func_71019_a(book, false);
            }
        }
        sender.func_145747_a(new TextComponentTranslation("immersiveenchanting.command.give_random_ancient_book"));
    }
}
