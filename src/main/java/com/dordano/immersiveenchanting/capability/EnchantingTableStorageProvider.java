/*
 * Wraps a single EnchantingTableStorage for a tile entity, answering queries for
 * EnchantingTableStorageCapability.STORAGE and round-tripping the storage through an NBT compound.
 * The final field holds the instance created with the owner in the constructor, so getStorage,
 * getCapability and both NBT methods act on that one object.
 */
package com.dordano.immersiveenchanting.capability;

import com.dordano.immersiveenchanting.tile.EnchantingTableStorage;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;

public class EnchantingTableStorageProvider implements ICapabilitySerializable<NBTTagCompound> {
    private final EnchantingTableStorage storage;

    public EnchantingTableStorageProvider(final TileEntity owner) {
        this.storage = new EnchantingTableStorage(owner);
    }

    public EnchantingTableStorage getStorage() {
        return this.storage;
    }

    @Override
    public boolean hasCapability(final Capability<?> capability, @Nullable final EnumFacing facing) {
        // The facing argument plays no part; the answer depends only on the capability.
        return capability == EnchantingTableStorageCapability.STORAGE;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getCapability(final Capability<T> capability, @Nullable final EnumFacing facing) {
        if (capability == EnchantingTableStorageCapability.STORAGE) {
            return (T) EnchantingTableStorageCapability.STORAGE.cast(this.storage);
        }
        // Any other capability gets null.
        return null;
    }

    @Override
    public NBTTagCompound serializeNBT() {
        return this.storage.writeToNBT(new NBTTagCompound());
    }

    @Override
    public void deserializeNBT(final NBTTagCompound nbt) {
        // Loads into the existing storage rather than swapping in a new one.
        this.storage.readFromNBT(nbt);
    }
}
