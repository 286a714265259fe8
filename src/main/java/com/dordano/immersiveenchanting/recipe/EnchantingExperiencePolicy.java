/*
 * Works out how many experience levels an enchanting recipe costs. rawRequiredLevels reads
 * cost.xpLevels, treats a null recipe or cost as 0 and clamps negatives to 0, so -3 becomes 0.
 * effectiveRequiredLevels returns that raw value only when the level requirement is on and 0
 * otherwise; the one-argument form reads that switch from ImmersiveEnchantingBackportConfig.
 */
package com.dordano.immersiveenchanting.recipe;

import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;

public final class EnchantingExperiencePolicy {

    private EnchantingExperiencePolicy() {
    }

    public static boolean isExperienceLevelRequirementEnabled() {
        return ImmersiveEnchantingBackportConfig.requireExperienceLevelsForEnchanting();
    }

    public static int rawRequiredLevels(EnchantingRecipe recipe) {
        return recipe == null || recipe.cost == null ? 0 : Math.max(0, recipe.cost.xpLevels);
    }

    public static int effectiveRequiredLevels(EnchantingRecipe recipe) {
        return effectiveRequiredLevels(recipe, isExperienceLevelRequirementEnabled());
    }

    public static int effectiveRequiredLevels(EnchantingRecipe recipe, boolean levelRequirementEnabled) {
        return levelRequirementEnabled ? rawRequiredLevels(recipe) : 0;
    }
}
