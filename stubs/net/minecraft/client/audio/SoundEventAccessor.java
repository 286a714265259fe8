// Stand-in for Minecraft 1.12.2 (not the game's code): the sounds sounds.json lists for one event.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public class SoundEventAccessor {
    private final ResourceLocation location;

    public SoundEventAccessor(ResourceLocation location) {
        this.location = location;
    }

}
