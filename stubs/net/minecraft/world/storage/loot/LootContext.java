// Stand-in for Minecraft 1.12.2 (not the game's code): what a loot roll knows of its world.
package net.minecraft.world.storage.loot;

import net.minecraft.world.WorldServer;

public class LootContext {
    private final WorldServer world;

    public LootContext(WorldServer world) {
        this.world = world;
    }

    public WorldServer getWorld() {
        return world;
    }
}
