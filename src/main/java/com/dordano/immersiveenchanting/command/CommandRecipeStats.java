/*
 * Prints the recipe load counters from RecipeLoader.getStats() to a sender with permission level
 * 2, one counter per chat line.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.recipe.RecipeLoadStats;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandRecipeStats extends CommandBase {
    @Override
    public String func_71517_b() {
        return "ie_recipe_stats";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_recipe_stats";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        // Each count comes from its own getter; the final loaded count is not derived here from
        // the generated and override counts.
        RecipeLoadStats stats = RecipeLoader.getStats();

        sender.func_145747_a(new TextComponentString("Immersive Enchanting recipe stats:"));
        sender.func_145747_a(new TextComponentString("Generated recipes: " + stats.getGeneratedRecipeCount()));
        sender.func_145747_a(new TextComponentString("User overrides: " + stats.getUserOverrideCount()));
        sender.func_145747_a(new TextComponentString("Final loaded recipes: " + stats.getFinalLoadedRecipeCount()));
        sender.func_145747_a(new TextComponentString("Disabled recipes: " + stats.getDisabledRecipeCount()));
        // Hidden recipes, invalid skipped recipes and invalid hidden-metadata skips are separate
        // counters, each printed on its own line.
        sender.func_145747_a(new TextComponentString("Hidden metadata recipes: " + stats.getHiddenRecipeCount()));
        sender.func_145747_a(new TextComponentString("Invalid skipped recipes: " + stats.getInvalidSkippedCount()));
        sender.func_145747_a(new TextComponentString("Invalid hidden metadata skipped recipes: " + stats.getInvalidHiddenMetadataSkippedCount()));
        sender.func_145747_a(new TextComponentString("Missing enchantment recipes: " + stats.getMissingEnchantmentRecipeCount()));
    }
}
