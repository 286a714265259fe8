package com.dordano.immersiveenchanting.recipe.transmutation;

import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.recipe.RecipeCost;

/**
 * Replication and transmutation follow the same experience-level switch as enchanting.
 */
public final class AncientBookOperationExperiencePolicy {

    private AncientBookOperationExperiencePolicy() {
    }

    public static boolean isExperienceLevelRequirementEnabled() {
        return ImmersiveEnchantingBackportConfig.requireExperienceLevelsForEnchanting();
    }

    /**
     * 0 with the requirement off, for a null cost, and for a negative cost.
     */
    public static int effectiveRequiredLevels(RecipeCost cost) {
        if (!isExperienceLevelRequirementEnabled() || cost == null) {
            return 0;
        }
        return Math.max(0, cost.xpLevels);
    }
}
