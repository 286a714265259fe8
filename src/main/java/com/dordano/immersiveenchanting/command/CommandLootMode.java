/*
 * Prints three read-only status lines for the Ancient Book features. They are the loot mode from
 * ImmersiveEnchantingBackportConfig, whether AncientBookLootHandler has replacement enabled, and
 * whether entity-drop enchanted books are replaced.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.event.AncientBookLootHandler;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandLootMode extends CommandBase {
    @Override
    public String func_71517_b() {
        return "ie_loot_mode";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_loot_mode";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    /**
     * Arguments are ignored and nothing is changed, so unlike the other commands it never throws
     * for bad input.
     */
    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        String mode = ImmersiveEnchantingBackportConfig.ancientBookLootMode();
        sender.func_145747_a(new TextComponentString("Ancient Book loot mode: " + mode));
        sender.func_145747_a(new TextComponentString("Loot replacement enabled: " + AncientBookLootHandler.isReplacementEnabled()));
        sender.func_145747_a(new TextComponentString("Entity drop replacement enabled: " + ImmersiveEnchantingBackportConfig.replaceEntityDropEnchantedBooks()));
    }
}
