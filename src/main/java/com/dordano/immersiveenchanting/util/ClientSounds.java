/*
 * Plays a sound event through the running client's sound handler at the given volume and pitch;
 * the SideOnly annotation marks the class as client-only, so server-side code must not load it.
 */
package com.dordano.immersiveenchanting.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Sound playback that only runs on the client.
 */
@SideOnly(Side.CLIENT)
final class ClientSounds {

  private ClientSounds() {}

  static void play(SoundEvent sound, float volume, float pitch) {
    Minecraft.func_71410_x().func_147118_V()
        .func_147682_a(PositionedSoundRecord.func_194007_a(sound, pitch, volume));
  }
}
