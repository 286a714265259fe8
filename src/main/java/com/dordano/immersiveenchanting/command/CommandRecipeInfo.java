/*
 * Prints the fields of one enchanting recipe, looked up by id through RecipeLoader, to a sender
 * with permission level 2. Exactly one argument is required. A wrong argument count throws a
 * CommandException carrying the usage text, while an unknown id only sends a not-found message.
 * Hidden status is asked of RecipeVisibility rather than read from a field, and absent optional
 * parts (requirements, ingredients, cost) print as none or 0.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.recipe.EnchantingRecipe;
import com.dordano.immersiveenchanting.recipe.RecipeIngredient;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;
import com.dordano.immersiveenchanting.recipe.RecipeTarget;
import com.dordano.immersiveenchanting.recipe.RecipeVisibility;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandRecipeInfo extends CommandBase {
    @Override
    public String func_71517_b() {
        return "ie_recipe_info";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_recipe_info <recipeId>";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Arguments are split on spaces, so an id containing a space arrives as several args and
        // fails this check.
        if (args.length != 1) {
            throw new CommandException(func_71518_a(sender));
        }

        EnchantingRecipe recipe = RecipeLoader.getRecipe(args[0]);
        // An unknown id ends the command with a chat message instead of an exception.
        if (recipe == null) {
            sender.func_145747_a(new TextComponentString("Recipe not found: " + args[0]));
            return;
        }

        sender.func_145747_a(new TextComponentString("Recipe: " + recipe.recipeId));
        sender.func_145747_a(new TextComponentString("Enabled: " + recipe.enabled));
        sender.func_145747_a(new TextComponentString("Hidden: " + RecipeVisibility.isHidden(recipe)));
        // The prerequisite line appears only when the recipe is hidden and has one, so a
        // hiddenPrerequisite on a visible recipe is not shown.
        if (RecipeVisibility.isHidden(recipe) && recipe.hiddenPrerequisite != null) {
            sender.func_145747_a(new TextComponentString("Hidden prerequisite: "
                + recipe.hiddenPrerequisite.enchantment
                + " level "
                + recipe.hiddenPrerequisite.level));
        }
        // target is read without a null check, so a recipe returned by the loader must carry a
        // target.
        sender.func_145747_a(new TextComponentString("Target: "
            + recipe.target.enchantment
            + " level "
            + recipe.target.level));
        sender.func_145747_a(new TextComponentString("Prerequisite enchantments:"));

        // A missing requirements object, a null list and an empty list all print the same "- none"
        // line.
        if (recipe.requirements == null
            || recipe.requirements.enchantments == null
            || recipe.requirements.enchantments.isEmpty()) {
            sender.func_145747_a(new TextComponentString("- none"));
        } else {
            for (RecipeTarget target : recipe.requirements.enchantments) {
                sender.func_145747_a(new TextComponentString("- "
                    + target.enchantment
                    + " level "
                    + target.level
                    + ", consume="
                    + target.consume));
            }
        }

        sender.func_145747_a(new TextComponentString("Ingredients:"));
        if (recipe.ingredients == null || recipe.ingredients.isEmpty()) {
            sender.func_145747_a(new TextComponentString("- none"));
        } else {
            for (RecipeIngredient ingredient : recipe.ingredients) {
                sender.func_145747_a(new TextComponentString("- "
                    + ingredient.type
                    + " "
                    + ingredient.item
                    + " meta "
                    + ingredient.meta
                    + " x"
                    + ingredient.count));
            }
        }

        // A recipe with no cost object reports an XP cost of 0.
        sender.func_145747_a(new TextComponentString("XP cost: " + (recipe.cost == null ? 0 : recipe.cost.xpLevels)));
    }
}
