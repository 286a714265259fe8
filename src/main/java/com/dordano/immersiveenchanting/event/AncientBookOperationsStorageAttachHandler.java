/*
 * Attaches an Ancient Book operations storage capability, under one fixed resource-location key,
 * to every enchantment-table tile entity as Forge gathers its capabilities; other tile entities
 * get nothing. The handler uses an instance method rather than static ones, so an instance must be
 * registered on the event bus.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.capability.AncientBookOperationsStorageProvider;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityEnchantmentTable;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class AncientBookOperationsStorageAttachHandler {

    private static final ResourceLocation CAPABILITY_KEY = new ResourceLocation(
            "immersiveenchanting",
            "ancient_book_operations_storage"
    );

    @SubscribeEvent
    public void onAttachCapabilities(AttachCapabilitiesEvent<TileEntity> event) {
        if (event.getObject() instanceof TileEntityEnchantmentTable) {
            // The provider is built around the tile entity itself. Forge expects each key to be
            // added only once per object.
            event.addCapability(
                    CAPABILITY_KEY,
                    new AncientBookOperationsStorageProvider(event.getObject())
            );
        }
    }
}
