// Stand-in for Minecraft 1.12.2 (not the game's code): a sound with its volume and pitch.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

/**
 * Keeps only a location, volume and pitch; the game's sound record also carries a category and a
 * position.
 */
public class PositionedSoundRecord implements ISound {
    private final ResourceLocation location;
    public final float volume;
    public final float pitch;

    public PositionedSoundRecord(ResourceLocation location, float volume, float pitch) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static PositionedSoundRecord func_194007_a(SoundEvent sound, float pitch, float volume) {
        return new PositionedSoundRecord(sound.func_187503_a(), volume, pitch);
    }

    @Override
    public ResourceLocation func_147650_b() {
        return location;
    }
}
