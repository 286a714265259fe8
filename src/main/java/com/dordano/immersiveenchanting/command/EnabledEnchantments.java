/*
 * Subcommand that replies, in green, with the enchantment ids the server cost registry reports as
 * enabled; it needs admin level and ignores its arguments.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextFormatting;

/** {@code /immersiveenchanting enabledEnchantments} – lists the server's enabled enchantments. */
final class EnabledEnchantments implements SubCommand {

    @Override
    public String name() {
        return "enabledEnchantments";
    }

    @Override
    public int permissionLevel() {
        return CommandPermissions.ADMIN;
    }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // The registry's list is used as returned, with no registered-id set passed in; reply
        // joins it with commas.
        ImmersiveEnchantingCommand.reply(sender, "immersiveenchanting.command.enabled_enchantments",
                CostRegistry.server().enabledEnchantments(), TextFormatting.GREEN);
    }
}
