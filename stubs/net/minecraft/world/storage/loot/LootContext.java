// Stand-in for Minecraft 1.12.2 (not the game's code): what a loot roll knows of its world.
package net.minecraft.world.storage.loot;

public class LootContext {
}
