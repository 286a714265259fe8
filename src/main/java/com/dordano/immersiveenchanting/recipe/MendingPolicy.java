/*
 * Decides whether the mending enchantment is enabled and identifies mending by id. On the server
 * side, isMendingEnabled reads the backport config directly. On the client side, it uses the value
 * set by setClientSyncedValue and reports disabled before any sync or after
 * clearClientSyncedValue. The isMending overloads return false for null or unparseable input.
 */
package com.dordano.immersiveenchanting.recipe;

import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.FMLCommonHandler;

public final class MendingPolicy {
    public static final ResourceLocation MENDING_ID = new ResourceLocation("minecraft", "mending");

    /**
     * Volatile so that a value written on one thread is seen by readers on other threads.
     */
    private static volatile boolean clientSynced;
    private static volatile boolean clientSyncedMendingEnabled;

    private MendingPolicy() {
    }

    public static boolean isMendingEnabled() {
        if (FMLCommonHandler.instance().getEffectiveSide().isServer()) {
            return ImmersiveEnchantingBackportConfig.enableMending();
        }
        return clientSynced && clientSyncedMendingEnabled;
    }

    public static boolean isMending(ResourceLocation enchantmentId) {
        return enchantmentId != null && MENDING_ID.equals(enchantmentId);
    }

    public static boolean isMending(String enchantmentId) {
        if (enchantmentId == null) {
            return false;
        }
        try {
            return isMending(new ResourceLocation(enchantmentId));
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    public static boolean isMending(Enchantment enchantment) {
        return enchantment != null && isMending(enchantment.getRegistryName());
    }

    public static boolean isMendingRecipe(EnchantingRecipe recipe) {
        return recipe != null && recipe.target != null && isMending(recipe.target.enchantment);
    }

    public static void setClientSyncedValue(boolean enableMending) {
        // The value is written before the flag, so a reader that sees clientSynced set also sees
        // the new value.
        clientSyncedMendingEnabled = enableMending;
        clientSynced = true;
    }

    public static void clearClientSyncedValue() {
        // Either field being false makes isMendingEnabled report disabled on the client.
        clientSyncedMendingEnabled = false;
        clientSynced = false;
    }
}
