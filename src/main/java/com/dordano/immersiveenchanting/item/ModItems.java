/*
 * Creates the mod's two item instances and registers them when the item registry event fires. Each
 * one gets a registry name under the mod namespace and a matching translation key.
 */
package com.dordano.immersiveenchanting.item;

import com.dordano.immersiveenchanting.block.ModBlocks;

import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class ModItems {
    public static final ItemAncientBook ANCIENT_BOOK = new ItemAncientBook();
    public static final ItemBlock ANCIENT_BOOKSHELF = new ItemBlock(ModBlocks.ANCIENT_BOOKSHELF);

    private ModItems() {
    }

    @SubscribeEvent
    public static void registerItems(RegistryEvent.Register<Item> event) {
        register(event, ANCIENT_BOOK, "ancient_book");
        register(event, ANCIENT_BOOKSHELF, "ancient_bookshelf");
    }

    /**
     * Example: the name "ancient_book" gives the registry name immersiveenchanting:ancient_book
     * and the translation key immersiveenchanting.ancient_book.
     */
    private static void register(RegistryEvent.Register<Item> event, Item item, String name) {
        ResourceLocation registryName = new ResourceLocation("immersiveenchanting", name);
        item.setRegistryName(registryName);
        item.func_77655_b("immersiveenchanting." + name);
        event.getRegistry().register(item);
    }
}
