package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.recipe.SmeSupremeProtectionBranch;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandSmeProgressionReport extends CommandBase {
    @Override
    public String func_71517_b() {
        return "ie_sme_progression_report";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_sme_progression_report";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        CommandGenerateRecipes.SmeProgressionReport report = CommandGenerateRecipes.detectSmeProgressionFromRegistry();

        sender.func_145747_a(new TextComponentString("SME progression links detected: " + report.links.size()));
        if (report.links.isEmpty()) {
            sender.func_145747_a(new TextComponentString("No So Many Enchantments lesser/advanced/supreme progressions were detected."));
            return;
        }

        // shown counts both kinds of link, so the 30-line cap covers Supreme Protection lines too;
        // 33 links print 30 lines and then "+3 more".
        int shown = 0;
        for (CommandGenerateRecipes.SmeProgressionLink link : report.links) {
            if (shown >= 30) {
                break;
            }
            // The continue skips the generic format below, so this branch must increment shown
            // itself or its lines would escape the cap.
            if (SmeSupremeProtectionBranch.SUPREME_PROTECTION_ID.toString().equals(link.targetEnchantment)) {
                sender.func_145747_a(new TextComponentString("- "
                    + link.prerequisiteEnchantment
                    + " "
                    + link.prerequisiteLevel
                    + " -> "
                    + link.targetEnchantment
                    + " generated hidden JSON/default I-X"));
                shown++;
                continue;
            }
            // Every other link prints its target at level 1 followed by its strategy.
            sender.func_145747_a(new TextComponentString("- "
                + link.prerequisiteEnchantment
                + " "
                + link.prerequisiteLevel
                + " -> "
                + link.targetEnchantment
                + " 1 ("
                + link.strategy
                + ")"));
            shown++;
        }

        if (report.links.size() > shown) {
            sender.func_145747_a(new TextComponentString("+" + (report.links.size() - shown) + " more"));
        }
    }
}
