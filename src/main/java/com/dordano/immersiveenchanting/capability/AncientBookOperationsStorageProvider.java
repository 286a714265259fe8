/*
 * Attaches one AncientBookOperationsStorage to a tile entity, exposes it under the STORAGE
 * capability, and saves and restores it as an NBT compound. The storage is built once in the
 * constructor with the owner, and that same instance is returned and serialized for the provider's
 * whole life.
 */
package com.dordano.immersiveenchanting.capability;

import com.dordano.immersiveenchanting.tile.AncientBookOperationsStorage;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;

public class AncientBookOperationsStorageProvider implements ICapabilitySerializable<NBTTagCompound> {
    private final AncientBookOperationsStorage storage;

    public AncientBookOperationsStorageProvider(TileEntity owner) {
        this.storage = new AncientBookOperationsStorage(owner);
    }

    public AncientBookOperationsStorage getStorage() {
        return this.storage;
    }

    @Override
    public boolean hasCapability(Capability<?> capability, @Nullable EnumFacing facing) {
        // Facing is ignored, so every side, and the null side, report the capability.
        return capability == AncientBookOperationsStorageCapability.STORAGE;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getCapability(Capability<T> capability, @Nullable EnumFacing facing) {
        if (capability == AncientBookOperationsStorageCapability.STORAGE) {
            return (T) AncientBookOperationsStorageCapability.STORAGE.cast(this.storage);
        }
        return null;
    }

    @Override
    public NBTTagCompound serializeNBT() {
        // Each call writes into a fresh compound.
        return this.storage.writeToNBT(new NBTTagCompound());
    }

    @Override
    public void deserializeNBT(NBTTagCompound nbt) {
        // Loads into the existing storage; the field is final, so the instance is never replaced.
        this.storage.readFromNBT(nbt);
    }
}
