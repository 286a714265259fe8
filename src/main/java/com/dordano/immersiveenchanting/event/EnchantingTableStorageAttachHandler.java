/*
 * Attaches an EnchantingTableStorageProvider to each TileEntityEnchantmentTable as it receives
 * capabilities, which is what lets the break handler find EnchantingTableStorage.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.capability.EnchantingTableStorageProvider;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityEnchantmentTable;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class EnchantingTableStorageAttachHandler {
    /**
     * Namespaced key under which the provider is attached to each table.
     */
    private static final ResourceLocation CAPABILITY_KEY =
            new ResourceLocation("immersiveenchanting", "enchanting_table_storage");

    @SubscribeEvent
    public void onAttachCapabilities(AttachCapabilitiesEvent<TileEntity> event) {
        // The provider is built with the tile entity itself; other tile entity types get nothing.
        if (event.getObject() instanceof TileEntityEnchantmentTable) {
            event.addCapability(
                    CAPABILITY_KEY,
                    new EnchantingTableStorageProvider(event.getObject()));
        }
    }
}
