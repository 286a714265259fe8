/*
 * Binds an inventory-variant model location at metadata 0 to each of five mod items when the
 * client model registry event fires; the class is only a static event subscriber and holds no
 * state.
 */
package com.dordano.immersiveenchanting.client;

import com.dordano.immersiveenchanting.item.ModItems;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

/** Client-only registration of model resource locations per item. */
@Mod.EventBusSubscriber(modid = "immersiveenchanting", value = Side.CLIENT)
public final class ClientModels {

    /**
     * No instances are made: the event bus calls the static handler directly.
     */
    private ClientModels() {}

    @SubscribeEvent
    public static void registerModels(ModelRegistryEvent event) {
        // Each location pairs the mod namespace with the item's model file name and the
        // "inventory" variant; only metadata 0 is bound, so other damage values of these items get
        // no model from this handler.
        ModelLoader.setCustomModelResourceLocation(ModItems.ANCIENT_BOOK, 0,
                new ModelResourceLocation("immersiveenchanting:ancient_book", "inventory"));
        ModelLoader.setCustomModelResourceLocation(ModItems.CHISELED_BOOKSHELF, 0,
                new ModelResourceLocation("immersiveenchanting:chiseled_bookshelf", "inventory"));
        ModelLoader.setCustomModelResourceLocation(ModItems.CREATIVE_BOOKSHELF, 0,
                new ModelResourceLocation("immersiveenchanting:creative_bookshelf", "inventory"));
        ModelLoader.setCustomModelResourceLocation(ModItems.MUSIC_DISC_ARCANE_MEMORIES, 0,
                new ModelResourceLocation("immersiveenchanting:music_disc_arcane_memories", "inventory"));
        ModelLoader.setCustomModelResourceLocation(ModItems.MUSIC_DISC_BIBLIOCLASM, 0,
                new ModelResourceLocation("immersiveenchanting:music_disc_biblioclasm", "inventory"));
    }
}
