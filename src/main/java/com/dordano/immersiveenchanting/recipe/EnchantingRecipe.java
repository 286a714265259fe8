/*
 * Plain data for one enchanting recipe: its target, prerequisite requirements, ingredients, cost
 * and generation settings, plus flags for enabled, hidden and missing-enchantment with a reason.
 * The component fields start as new empty objects, while hiddenPrerequisite and missingReason
 * start null. getEnchantmentLocation builds a new ResourceLocation from target.enchantment on each
 * call.
 */
package com.dordano.immersiveenchanting.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.ResourceLocation;

public class EnchantingRecipe {
    public String recipeId;
    public boolean enabled = true;
    public RecipeTarget target = new RecipeTarget();
    public RecipeRequirements requirements = new RecipeRequirements();
    public List<RecipeIngredient> ingredients = new ArrayList<>();
    public RecipeCost cost = new RecipeCost();
    public RecipeGeneration generation = new RecipeGeneration();
    public boolean hidden = false;
    public HiddenPrerequisite hiddenPrerequisite;
    public boolean missingEnchantment = false;
    public String missingReason;

    public ResourceLocation getEnchantmentLocation() {
        return new ResourceLocation(target.enchantment);
    }

    public static class HiddenPrerequisite {
        public String enchantment;
        public int level;

        public HiddenPrerequisite() {
        }

        public HiddenPrerequisite(String enchantment, int level) {
            this.enchantment = enchantment;
            this.level = level;
        }
    }
}
