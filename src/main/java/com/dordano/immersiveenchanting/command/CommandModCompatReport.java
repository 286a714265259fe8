package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.recipe.ModCompatibilityService;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandModCompatReport extends CommandBase {
    @Override
    public String func_71517_b() {
        return "ie_mod_compat_report";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_mod_compat_report";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        // One report object feeds every line below, so all printed values come from the same
        // detection call.
        ModCompatibilityService.ModCompatibilityReport report = ModCompatibilityService.detectFromRegistry();

        sender.func_145747_a(new TextComponentString("Immersive Enchanting mod compatibility report:"));
        sender.func_145747_a(new TextComponentString("Supported mods:"));

        for (ModCompatibilityService.SupportedModStatus mod : report.mods) {
            // Each mod line pairs found values with checked values: loadedModIds against
            // loaderModIds, and registeredNamespaces against enchantmentNamespaces. detected() is
            // a method on the status, so its rule is kept in the service rather than here.
            sender.func_145747_a(new TextComponentString("- "
                + mod.displayName
                + " ("
                + mod.configuredModId
                + "): detected="
                + mod.detected()
                + ", loader="
                + mod.loaderLoaded
                + " "
                + joinOrNone(mod.loadedModIds)
                + " checked="
                + joinArray(mod.loaderModIds)
                + ", namespace="
                + mod.namespaceRegistered
                + " "
                + joinOrNone(mod.registeredNamespaces)
                + " checked="
                + joinArray(mod.enchantmentNamespaces)
                + ", enchantments="
                + mod.registeredEnchantmentCount));
        }

        sender.func_145747_a(new TextComponentString("Active progression providers: " + joinProviders(report)));
        sender.func_145747_a(new TextComponentString("Conditional progression chains detected: " + report.progressionLinks.size()));

        // At most 20 chains are printed. With 27 links, 20 lines appear, the loop breaks, and the
        // check below prints "+7 more".
        int shown = 0;
        for (ModCompatibilityService.ConditionalProgressionLink link : report.progressionLinks) {
            if (shown >= 20) {
                break;
            }

            // The target is always printed at level 1; only the prerequisite's level comes from
            // the link.
            sender.func_145747_a(new TextComponentString("- ["
                + link.providerModId
                + "] "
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

        if (report.progressionLinks.size() > shown) {
            sender.func_145747_a(new TextComponentString("+" + (report.progressionLinks.size() - shown) + " more"));
        }
    }

    private static String joinProviders(ModCompatibilityService.ModCompatibilityReport report) {
        if (report.activeProgressionProviders.isEmpty()) {
            return "<none>";
        }
        StringBuilder builder = new StringBuilder();
        for (String provider : report.activeProgressionProviders) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(provider);
        }
        return builder.toString();
    }

    private static String joinOrNone(List<String> values) {
        if (values == null || values.isEmpty()) {
            return "<none>";
        }
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(value);
        }
        return builder.toString();
    }

    private static String joinArray(String[] values) {
        if (values == null || values.length == 0) {
            return "<none>";
        }
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(value);
        }
        return builder.toString();
    }
}
