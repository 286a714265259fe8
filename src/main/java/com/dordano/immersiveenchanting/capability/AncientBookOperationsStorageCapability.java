/*
 * Registers the AncientBookOperationsStorage capability with Forge's CapabilityManager, supplying
 * an NBT writer and reader plus a factory for default instances. Forge fills STORAGE through
 * @CapabilityInject once registration happens, so register must run before any provider compares
 * against STORAGE. Saving and loading go through the storage's own writeToNBT and readFromNBT.
 */
package com.dordano.immersiveenchanting.capability;

import com.dordano.immersiveenchanting.tile.AncientBookOperationsStorage;

import java.util.concurrent.Callable;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityInject;
import net.minecraftforge.common.capabilities.CapabilityManager;

public final class AncientBookOperationsStorageCapability {

    /**
     * Stays null until Forge injects the registered capability;
     * AncientBookOperationsStorageProvider compares against it by reference.
     */
    @CapabilityInject(AncientBookOperationsStorage.class)
    public static Capability<AncientBookOperationsStorage> STORAGE = null;

    private AncientBookOperationsStorageCapability() {
    }

    public static void register() {
        CapabilityManager.INSTANCE.register(AncientBookOperationsStorage.class, new Capability.IStorage<AncientBookOperationsStorage>() {
            @Override
            public NBTBase writeNBT(Capability<AncientBookOperationsStorage> capability, AncientBookOperationsStorage instance, EnumFacing side) {
                return instance.writeToNBT(new NBTTagCompound());
            }

            @Override
            public void readNBT(Capability<AncientBookOperationsStorage> capability, AncientBookOperationsStorage instance, EnumFacing side, NBTBase nbt) {
                // Any tag other than a compound is ignored, leaving the instance unchanged.
                if (nbt instanceof NBTTagCompound) {
                    instance.readFromNBT((NBTTagCompound) nbt);
                }
            }
        }, new Callable<AncientBookOperationsStorage>() {
            @Override
            public AncientBookOperationsStorage call() {
                // Default instances made by this factory have no owning tile entity.
                return new AncientBookOperationsStorage(null);
            }
        });
    }
}
