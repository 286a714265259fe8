/*
 * Gives an Ancient Book for one enchantment chosen at random from getCandidateEnchantments. That
 * method prefers the enabled registered recipe targets from RecipeLoader, and only when that list
 * is empty does it fall back to every id in Enchantment.field_185264_b. Both paths go through
 * AncientBookEligibility, and getLoadedRecipeEnchantments is public so CommandGiveAllAncientBook
 * reads the same recipe source.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.item.AncientBookEligibility;
import com.dordano.immersiveenchanting.item.AncientBookHelper;
import com.dordano.immersiveenchanting.item.ModItems;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;

public class CommandGiveRandomAncientBook extends CommandBase {
    @Override
    public String func_71517_b() {
        return "ie_give_random_ancient_book";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_give_random_ancient_book";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length != 0) {
            throw new CommandException(func_71518_a(sender));
        }

        List<ResourceLocation> enchantments = getCandidateEnchantments();
        if (enchantments.isEmpty()) {
            throw new CommandException("No enchantments are available for Ancient Book generation.");
        }

        // nextInt(size) picks an index from 0 to size minus 1, with equal odds; for five
        // candidates each has a one-in-five chance. The empty check above keeps nextInt from
        // getting zero.
        ResourceLocation enchantmentId = enchantments.get(sender.func_130014_f_().field_73012_v.nextInt(enchantments.size()));
        EntityPlayer player = func_71521_c(sender);
        ItemStack ancientBook = new ItemStack(ModItems.ANCIENT_BOOK);
        AncientBookHelper.setTomeEnchantment(ancientBook, enchantmentId);
        CommandGiveAncientBook.give(player, ancientBook);
        sender.func_145747_a(new TextComponentString("Gave random Ancient Book for " + enchantmentId));
    }

    public static List<ResourceLocation> getCandidateEnchantments() {
        List<ResourceLocation> recipeEnchantments = getLoadedRecipeEnchantments();
        // The fallback depends on the unfiltered list: if recipe targets exist but all are
        // filtered out, the result is empty and the registry is never consulted.
        if (!recipeEnchantments.isEmpty()) {
            return AncientBookEligibility.filterAllowedForNewAncientBook(recipeEnchantments);
        }

        // The set removes duplicate ids and keeps registry iteration order; null ids are skipped.
        Set<ResourceLocation> result = new LinkedHashSet<>();
        for (Enchantment enchantment : Enchantment.field_185264_b) {
            ResourceLocation enchantmentId = Enchantment.field_185264_b.func_177774_c(enchantment);
            if (enchantmentId != null) {
                result.add(enchantmentId);
            }
        }
        return AncientBookEligibility.filterAllowedForNewAncientBook(new ArrayList<>(result));
    }

    public static List<ResourceLocation> getLoadedRecipeEnchantments() {
        return RecipeLoader.getEnabledRegisteredRecipeTargetEnchantments();
    }
}
