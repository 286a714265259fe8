package com.dordano.immersiveenchanting.recipe;

import net.minecraft.util.ResourceLocation;

/**
 * Ids of the SoManyEnchantments protection tiers that the Supreme Protection recipes chain from:
 * Advanced Protection IV leads to Supreme Protection I.
 */
public final class SmeSupremeProtectionBranch {
    public static final ResourceLocation SUPREME_PROTECTION_ID =
            new ResourceLocation("somanyenchantments", "supremeprotection");
    public static final ResourceLocation ADVANCED_PROTECTION_ID =
            new ResourceLocation("somanyenchantments", "advancedprotection");

    private SmeSupremeProtectionBranch() {
    }
}
