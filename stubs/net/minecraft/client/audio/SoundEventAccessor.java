// Stand-in for Minecraft 1.12.2 (not the game's code): the sounds sounds.json lists for one event.
package net.minecraft.client.audio;

public class SoundEventAccessor {
}
