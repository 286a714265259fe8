/*
 * Runs one named enchanting recipe against whatever the calling player holds and reports the
 * outcome in chat. The single argument goes to RecipeLoader, the recipe and player go to
 * EnchantingRecipeApplier.applyHeldRecipe, and the returned ValidationResult picks between an
 * error listing and a success line.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.recipe.EnchantingRecipe;
import com.dordano.immersiveenchanting.recipe.EnchantingRecipeApplier;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;
import com.dordano.immersiveenchanting.recipe.ValidationResult;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandApplyRecipe extends CommandBase {
	@Override
	public String func_71517_b() {
		return "ie_apply_recipe";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return "/ie_apply_recipe <recipeId>";
	}

	@Override
	public int func_82362_a() {
		return 2;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		// Any argument count other than exactly one is rejected, with the usage string as the
		// exception message.
		if (args.length != 1)
			throw new CommandException(func_71518_a(sender));

		EntityPlayer player = func_71521_c(sender);
		EnchantingRecipe recipe = RecipeLoader.getRecipe(args[0]);
		ValidationResult result = EnchantingRecipeApplier.applyHeldRecipe(player, recipe);

		// On failure a header line is sent first, then one "- " line per error in the order
		// getErrors returns them.
		if (!result.isValid()) {
			sender.func_145747_a(new TextComponentString("Recipe " + args[0] + " could not be applied:"));
			for (String error : result.getErrors()) {
				sender.func_145747_a(new TextComponentString("- " + error));
			}
		} else {
			// This branch reads recipe.target and recipe.recipeId, so it relies on a valid result
			// never arriving with a null recipe.
			sender.func_145747_a(new TextComponentString(
					"Applied " + recipe.target.enchantment + " level " + recipe.target.level + " using recipe " + recipe.recipeId + "."));
		}
	}
}
