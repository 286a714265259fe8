// Stand-in for Forge 1.12.2 (not Forge's code): the providers attached to one object by
// AttachCapabilitiesEvent, asked in turn, and saved under their keys.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class CapabilityDispatcher implements ICapabilitySerializable<NBTTagCompound> {
    private final Map<ResourceLocation, ICapabilityProvider> providers;

    private CapabilityDispatcher(Map<ResourceLocation, ICapabilityProvider> providers) {
        this.providers = providers;
    }

    /** Returns null when nothing was attached. */
    public static CapabilityDispatcher gather(TileEntity tileEntity) {
        AttachCapabilitiesEvent<TileEntity> event = new AttachCapabilitiesEvent<>(TileEntity.class, tileEntity);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getCapabilities().isEmpty() ? null : new CapabilityDispatcher(new LinkedHashMap<>(event.getCapabilities()));
    }

    @Override
    public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
        for (ICapabilityProvider provider : providers.values()) {
            if (provider.hasCapability(capability, facing)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
        // Stops at the first provider whose hasCapability is true and returns its result even if
        // that is null. Forge asks each provider's getCapability in turn and returns the first
        // non-null result.
        for (ICapabilityProvider provider : providers.values()) {
            if (provider.hasCapability(capability, facing)) {
                return provider.getCapability(capability, facing);
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public NBTTagCompound serializeNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> entry : providers.entrySet()) {
            if (entry.getValue() instanceof INBTSerializable) {
                tag.func_74782_a(entry.getKey().toString(), ((INBTSerializable) entry.getValue()).serializeNBT());
            }
        }
        return tag;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deserializeNBT(NBTTagCompound tag) {
        for (Map.Entry<ResourceLocation, ICapabilityProvider> entry : providers.entrySet()) {
            NBTBase saved = tag.func_74781_a(entry.getKey().toString());
            if (saved != null && entry.getValue() instanceof INBTSerializable) {
                ((INBTSerializable) entry.getValue()).deserializeNBT(saved);
            }
        }
    }
}
