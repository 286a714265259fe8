/*
 * Plays one non-positional UI sound on the client, but only when three guards pass: the sound
 * event is non-null, sounds are enabled in the backport config, and a sound handler is available.
 * Every skip, and every actual request, is reported through the debug helper, which writes only
 * when debug logging is enabled.
 */
package com.dordano.immersiveenchanting.client.sound;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.audio.SoundEventAccessor;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Client-side UI sound playback. */
@SideOnly(Side.CLIENT)
public final class ClientSoundHelper {
    private ClientSoundHelper() {
    }

    /**
     * The reason argument only labels the log lines and never changes playback. The checks run
     * before any handler access, so a missing client or handler ends the call quietly instead of
     * throwing.
     */
    public static void playUi(String reason, SoundEvent sound, float volume, float pitch) {
        if (sound == null) {
            debug("Sound request {} skipped: sound event is null.", reason);
            return;
        }

        if (!ImmersiveEnchantingBackportConfig.enableSounds()) {
            debug("Sound request {} skipped: Client.enableSounds=false sound={}.", reason, soundName(sound));
            return;
        }

        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft == null || minecraft.func_147118_V() == null) {
            debug("Sound request {} skipped: Minecraft sound handler is unavailable sound={}.", reason, soundName(sound));
            return;
        }

        // The accessor lookup feeds only the log line, which reports whether the handler knows
        // this location. Playback goes ahead even when the accessor is null.
        ResourceLocation soundName = sound.func_187503_a();
        SoundEventAccessor accessor = minecraft.func_147118_V().func_184398_a(soundName);
        debug("Sound request {}: client playSound sound={} registry={} accessor={} volume={} pitch={}.",
                reason,
                soundName,
                sound.getRegistryName(),
                accessor != null,
                volume,
                pitch);
        minecraft.func_147118_V().func_147682_a(PositionedSoundRecord.func_194007_a(sound, pitch, volume));
    }

    /**
     * Registry name for log messages, tolerant of a null event.
     */
    private static String soundName(SoundEvent sound) {
        return sound == null ? "null" : String.valueOf(sound.getRegistryName());
    }

    /**
     * Messages go out at info level but are gated on the config flag, so normal play writes
     * nothing.
     */
    private static void debug(String message, Object... args) {
        if (ImmersiveEnchantingBackportConfig.debugLoggingEnabled()) {
            ImmersiveEnchanting.logger.info(message, args);
        }
    }
}
