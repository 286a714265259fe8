/*
 * Registers a Forge capability for an enchanting table's internal inventory and hands out
 * providers that each own one inventory. Forge fills CAPABILITY through @CapabilityInject once the
 * interface is registered, so get and the provider depend on register having run. The provider
 * answers only for that capability, on any side. It saves and loads by delegating to the
 * inventory's own NBT methods.
 */
package com.dordano.immersiveenchanting.util;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityInject;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;

/**
 * Capability holding an enchanting table's internal inventory.
 */
public final class TableInventoryCapability {
    public static final ResourceLocation KEY
            = new ResourceLocation("immersiveenchanting", "inventory");

    /**
     * Filled in by Forge after register; it stays null before that.
     */
    @CapabilityInject(IEnchantingTableInventory.class)
    static Capability<IEnchantingTableInventory> CAPABILITY = null;

    private TableInventoryCapability() {
    }

    /**
     * Must run before capabilities are injected; the factory supplies a new
     * EnchantingTableInventory whenever Forge needs a default instance.
     */
    public static void register() {
        // The default storage writes and reads nothing; the provider serializes the inventory itself.
        CapabilityManager.INSTANCE.register(IEnchantingTableInventory.class,
                new Capability.IStorage<IEnchantingTableInventory>() {
                    @Override
                    @Nullable
                    public NBTBase writeNBT(Capability<IEnchantingTableInventory> capability,
                                            IEnchantingTableInventory instance, EnumFacing side) {
                        return null;
                    }

                    @Override
                    public void readNBT(Capability<IEnchantingTableInventory> capability,
                                        IEnchantingTableInventory instance, EnumFacing side, NBTBase nbt) {
                    }
                }, EnchantingTableInventory::new);
    }

    @Nullable
    public static IEnchantingTableInventory get(@Nullable ICapabilityProvider provider) {
        // Returns null for a null provider or for one lacking the capability, so callers must
        // check; the side passed is always null.
        return provider != null && provider.hasCapability(CAPABILITY, null)
                ? provider.getCapability(CAPABILITY, null)
                : null;
    }

    public static ICapabilitySerializable<NBTTagCompound> newProvider() {
        return new Provider();
    }

    private static final class Provider implements ICapabilitySerializable<NBTTagCompound> {
        /**
         * Each provider owns its own inventory, created once and returned by every getCapability
         * call, so its contents last as long as the provider.
         */
        private final IEnchantingTableInventory inventory = new EnchantingTableInventory();

        @Override
        public boolean hasCapability(Capability<?> capability, @Nullable EnumFacing facing) {
            return capability == CAPABILITY;
        }

        @Override
        public <T> T getCapability(Capability<T> capability, @Nullable EnumFacing facing) {
            // Any other capability yields null.
            return capability == CAPABILITY ? CAPABILITY.<T>cast(inventory) : null;
        }

        @Override
        public NBTTagCompound serializeNBT() {
            // Saving and loading go straight to the inventory, so the stored format is whatever
            // the inventory writes.
            return inventory.serializeNBT();
        }

        @Override
        public void deserializeNBT(NBTTagCompound nbt) {
            inventory.deserializeNBT(nbt);
        }
    }
}
