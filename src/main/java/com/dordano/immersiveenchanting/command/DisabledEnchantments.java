/*
 * Subcommand that replies, in red, with the ids the server cost registry reports as disabled,
 * checked against every registered enchantment id; it needs admin level and ignores its arguments.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;
import com.dordano.immersiveenchanting.util.EnchantmentUtil;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextFormatting;

/** {@code /immersiveenchanting disabledEnchantments} – lists the server's disabled enchantments. */
final class DisabledEnchantments implements SubCommand {

    @Override
    public String name() {
        return "disabledEnchantments";
    }

    @Override
    public int permissionLevel() {
        return CommandPermissions.ADMIN;
    }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // The registered ids are passed in as the set to check; reply joins the returned list with
        // commas under the translation key.
        ImmersiveEnchantingCommand.reply(sender, "immersiveenchanting.command.disabled_enchantments",
                CostRegistry.server().disabledEnchantments(EnchantmentUtil.registeredIds()), TextFormatting.RED);
    }
}
