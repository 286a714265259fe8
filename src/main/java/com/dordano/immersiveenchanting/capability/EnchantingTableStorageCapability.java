/*
 * Registers EnchantingTableStorage as a Forge capability, handing CapabilityManager a serializer
 * that delegates to the storage's writeToNBT and readFromNBT, plus a factory for owner-less
 * instances. Forge fills STORAGE through @CapabilityInject after register runs, and
 * EnchantingTableStorageProvider matches requests against it, so register has to be called before
 * providers are queried.
 */
package com.dordano.immersiveenchanting.capability;

import com.dordano.immersiveenchanting.tile.EnchantingTableStorage;

import java.util.concurrent.Callable;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityInject;
import net.minecraftforge.common.capabilities.CapabilityManager;

public final class EnchantingTableStorageCapability {

    /**
     * Null until injection; compared by reference in EnchantingTableStorageProvider.
     */
    @CapabilityInject(EnchantingTableStorage.class)
    public static Capability<EnchantingTableStorage> STORAGE = null;

    private EnchantingTableStorageCapability() {
    }

    public static void register() {
        CapabilityManager.INSTANCE.register(EnchantingTableStorage.class, new Capability.IStorage<EnchantingTableStorage>() {
            @Override
            public NBTBase writeNBT(Capability<EnchantingTableStorage> capability, EnchantingTableStorage instance, EnumFacing side) {
                return instance.writeToNBT(new NBTTagCompound());
            }

            @Override
            public void readNBT(Capability<EnchantingTableStorage> capability, EnchantingTableStorage instance, EnumFacing side, NBTBase nbt) {
                // Non-compound tags are skipped without error.
                if (nbt instanceof NBTTagCompound) {
                    instance.readFromNBT((NBTTagCompound) nbt);
                }
            }
        }, new Callable<EnchantingTableStorage>() {
            @Override
            public EnchantingTableStorage call() {
                // Passing null means the default instance is tied to no tile entity.
                return new EnchantingTableStorage(null);
            }
        });
    }
}
