/*
 * Client-only event subscriber that, when Forge posts ModelRegistryEvent, points metadata 0 of
 * ANCIENT_BOOK and ANCIENT_BOOKSHELF at the "inventory" variant of a model named after each item's
 * registry name. Both items must already exist when the event fires, since their registry names
 * are read here.
 */
package com.dordano.immersiveenchanting.client;

import com.dordano.immersiveenchanting.item.ModItems;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = "immersiveenchanting", value = Side.CLIENT)
public final class ModItemModels {

    private ModItemModels() {
    }

    @SubscribeEvent
    public static void registerModels(ModelRegistryEvent event) {
        ModelLoader.setCustomModelResourceLocation(ModItems.ANCIENT_BOOK, 0,
            new ModelResourceLocation(ModItems.ANCIENT_BOOK.getRegistryName(), "inventory"));
        ModelLoader.setCustomModelResourceLocation(ModItems.ANCIENT_BOOKSHELF, 0,
            new ModelResourceLocation(ModItems.ANCIENT_BOOKSHELF.getRegistryName(), "inventory"));
    }
}
