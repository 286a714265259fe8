/*
 * Defines a server command that checks whether the player's main-hand item satisfies a recipe
 * named by id. It looks the recipe up and collects the other main-inventory stacks. It passes
 * both, with the held stack and the player, to the validator, then prints the verdict followed by
 * each error and warning in chat.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.recipe.EnchantingRecipe;
import com.dordano.immersiveenchanting.recipe.EnchantingRecipeValidator;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;
import com.dordano.immersiveenchanting.recipe.ValidationResult;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandValidateHeld extends CommandBase {

    @Override
    public String func_71517_b() {
        return "ie_validate_held";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_validate_held <recipeId>";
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

        EntityPlayer player = func_71521_c(sender);
        EnchantingRecipe recipe = RecipeLoader.getRecipe(args[0]);
        // Only the main-hand stack is tested; the off hand is not consulted here.
        ItemStack held = player.func_184614_ca();
        ValidationResult result = EnchantingRecipeValidator.validate(
                held,
                recipe,
                inventoryExceptHeld(player),
                player);

        // The verdict line comes first, then errors prefixed with a dash and warnings with a
        // label, each sent as its own chat message.
        sender.func_145747_a(new TextComponentString("Recipe " + args[0] + " valid for held item: " + result.isValid()));
        for (String error : result.getErrors()) {
            sender.func_145747_a(new TextComponentString("- " + error));
        }
        for (String warning : result.getWarnings()) {
            sender.func_145747_a(new TextComponentString("warning: " + warning));
        }
    }

    // Main inventory stacks, skipping the currently selected hotbar slot.
    private static List<ItemStack> inventoryExceptHeld(EntityPlayer player) {
        List<ItemStack> stacks = new ArrayList<ItemStack>();
        // Walks every main-inventory slot by index, empty ones included, leaving out only the
        // selected hotbar index. For example, with 36 slots and slot 2 selected, the list holds 35
        // stacks with slot 2 absent, so the held stack is not passed twice.
        for (int slot = 0; slot < player.field_71071_by.field_70462_a.size(); slot++) {
            if (slot != player.field_71071_by.field_70461_c) {
                stacks.add(player.field_71071_by.field_70462_a.get(slot));
            }
        }
        return stacks;
    }
}
