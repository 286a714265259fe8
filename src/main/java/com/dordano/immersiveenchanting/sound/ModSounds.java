/*
 * Builds four sound events under the mod's namespace when the class loads, then registers them
 * with the game's sound registry when the registry event fires. Because the static fields are
 * created first, the instances that get registered are the same ones other code plays.
 */
package com.dordano.immersiveenchanting.sound;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class ModSounds {
    /**
     * Each constant uses one location, "immersiveenchanting:" plus the given name, as both its
     * sound name and its registry name.
     */
    public static final SoundEvent NODE_HOVER = create("node_hover");
    public static final SoundEvent ENCHANT_APPLY_SUCCESS = create("enchant_apply_success");
    public static final SoundEvent ANCIENT_BOOK_MERGE_SUCCESS = create("ancient_book_merge_success");
    public static final SoundEvent ANCIENT_BOOKSHELF_OPEN = create("ancient_bookshelf_open");

    private ModSounds() {
    }

    @SubscribeEvent
    public static void registerSounds(RegistryEvent.Register<SoundEvent> event) {
        event.getRegistry().register(NODE_HOVER);
        event.getRegistry().register(ENCHANT_APPLY_SUCCESS);
        event.getRegistry().register(ANCIENT_BOOK_MERGE_SUCCESS);
        event.getRegistry().register(ANCIENT_BOOKSHELF_OPEN);
        // Registration still runs when the logger has not been set yet; only this summary line is
        // skipped.
        if (ImmersiveEnchanting.logger != null) {
            ImmersiveEnchanting.logger.info("Registered Immersive Enchanting sounds: {}, {}, {}, {}.",
                    NODE_HOVER.getRegistryName(), ENCHANT_APPLY_SUCCESS.getRegistryName(),
                    ANCIENT_BOOK_MERGE_SUCCESS.getRegistryName(), ANCIENT_BOOKSHELF_OPEN.getRegistryName());
        }
    }

    private static SoundEvent create(String name) {
        ResourceLocation location = new ResourceLocation("immersiveenchanting", name);
        SoundEvent sound = new SoundEvent(location);
        // Registration reads the registry name, so it is set to the same location the sound event
        // was built with.
        sound.setRegistryName(location);
        return sound;
    }
}
