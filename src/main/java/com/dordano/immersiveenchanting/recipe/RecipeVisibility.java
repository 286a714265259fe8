package com.dordano.immersiveenchanting.recipe;

import com.dordano.immersiveenchanting.item.AncientBookEligibility;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * A hidden recipe shows, and can be applied, only on a stack that already holds its
 * hiddenPrerequisite enchantment at that level or higher. Recipe arguments may be null.
 */
public final class RecipeVisibility {

    private RecipeVisibility() {
    }

    public static boolean isHidden(EnchantingRecipe recipe) {
        return recipe != null && recipe.hidden;
    }

    /**
     * Returns the first problem with a hidden recipe's hiddenPrerequisite, or null. Visible recipes
     * always pass, whatever hiddenPrerequisite they carry.
     */
    public static String validateHiddenMetadata(EnchantingRecipe recipe) {
        if (!isHidden(recipe)) {
            return null;
        }
        EnchantingRecipe.HiddenPrerequisite prerequisite = recipe.hiddenPrerequisite;
        if (prerequisite == null) {
            return "hidden recipe missing hiddenPrerequisite";
        }
        if (prerequisite.enchantment == null || prerequisite.enchantment.trim().isEmpty()) {
            return "hiddenPrerequisite.enchantment is missing";
        }
        if (parse(prerequisite.enchantment) == null) {
            return "invalid hiddenPrerequisite.enchantment " + prerequisite.enchantment;
        }
        if (prerequisite.level < 1) {
            return "hiddenPrerequisite.level must be at least 1";
        }
        return null;
    }

    /**
     * Also null when the metadata itself is bad, since validateHiddenMetadata reports that.
     */
    public static String validateHiddenPrerequisiteRegistration(EnchantingRecipe recipe) {
        ResourceLocation prerequisiteId = prerequisiteId(recipe);
        if (prerequisiteId == null || ForgeRegistries.ENCHANTMENTS.containsKey(prerequisiteId)) {
            return null;
        }
        return "hiddenPrerequisite enchantment is not registered: " + recipe.hiddenPrerequisite.enchantment;
    }

    /**
     * True for recipes that are not hidden. A hidden recipe with bad metadata is never satisfied.
     */
    public static boolean satisfiesHiddenPrerequisite(ItemStack stack, EnchantingRecipe recipe) {
        if (!isHidden(recipe)) {
            return true;
        }
        ResourceLocation prerequisiteId = prerequisiteId(recipe);
        return prerequisiteId != null && EnchantingRecipeValidator.hasEnchantment(
                stack, prerequisiteId, recipe.hiddenPrerequisite.level);
    }

    /**
     * As satisfiesHiddenPrerequisite, but a prerequisite that AncientBookEligibility bypasses
     * (Mending while it is disabled) counts as met, as the validator's effective policy does for
     * ordinary prerequisites.
     */
    public static boolean satisfiesEffectiveHiddenPrerequisite(ItemStack stack, EnchantingRecipe recipe) {
        ResourceLocation prerequisiteId = prerequisiteId(recipe);
        if (prerequisiteId != null && AncientBookEligibility.isBypassedRecipePrerequisite(prerequisiteId)) {
            return true;
        }
        return satisfiesHiddenPrerequisite(stack, recipe);
    }

    /**
     * True for a recipe whose target is Mending while Mending is disabled.
     */
    public static boolean isPolicyBlocked(EnchantingRecipe recipe) {
        return MendingPolicy.isMendingRecipe(recipe) && !MendingPolicy.isMendingEnabled();
    }

    /**
     * Says nothing about enabled or policy: disabled and policy-blocked recipes may still be shown.
     */
    public static boolean isDisplayVisible(ItemStack stack, EnchantingRecipe recipe) {
        return recipe != null && satisfiesEffectiveHiddenPrerequisite(stack, recipe);
    }

    public static boolean isApplicationAvailable(ItemStack stack, EnchantingRecipe recipe) {
        return isDisplayVisible(stack, recipe) && recipe.enabled && !isPolicyBlocked(recipe);
    }

    // Null unless the recipe is hidden and its prerequisite passes validateHiddenMetadata.
    private static ResourceLocation prerequisiteId(EnchantingRecipe recipe) {
        if (!isHidden(recipe) || validateHiddenMetadata(recipe) != null) {
            return null;
        }
        return parse(recipe.hiddenPrerequisite.enchantment);
    }

    private static ResourceLocation parse(String value) {
        try {
            return new ResourceLocation(value);
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
