/*
 * Applies the Mending policy to enchantment ids. It decides which ids a newly made Ancient Book
 * may carry, and when Mending is skipped as a recipe prerequisite.
 */
package com.dordano.immersiveenchanting.item;

import com.dordano.immersiveenchanting.recipe.MendingPolicy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.util.ResourceLocation;

/**
 * Centralizes Ancient Book-specific eligibility rules.
 */
public final class AncientBookEligibility {
    private AncientBookEligibility() {
    }

    /**
     * Null ids are never allowed. Mending is allowed only while it is enabled, and every other id
     * is always allowed.
     */
    public static boolean isAllowedForNewAncientBook(ResourceLocation id) {
        return id != null && (MendingPolicy.isMendingEnabled() || !MendingPolicy.isMending(id));
    }

    /**
     * Keeps the input order and drops null and disallowed ids. A null collection yields a new
     * empty list.
     */
    public static List<ResourceLocation> filterAllowedForNewAncientBook(Collection<ResourceLocation> ids) {
        List<ResourceLocation> result = new ArrayList<>();
        if (ids == null) {
            return result;
        }

        for (ResourceLocation id : ids) {
            if (isAllowedForNewAncientBook(id)) {
                result.add(id);
            }
        }
        return result;
    }

    // True for Mending while Mending is disabled.
    public static boolean isBypassedRecipePrerequisite(ResourceLocation enchantmentId) {
        return enchantmentId != null
                && MendingPolicy.isMending(enchantmentId)
                && !MendingPolicy.isMendingEnabled();
    }
}
