// Stand-in for Minecraft 1.12.2 (not the game's code): the server's world, with its loot tables;
// its tasks run at once, on the one thread the host has.
package net.minecraft.world;

import net.minecraft.util.IThreadListener;
import net.minecraft.world.storage.loot.LootTableManager;

public class WorldServer extends World implements IThreadListener {
    private final LootTableManager field_184151_B = new LootTableManager();

    public WorldServer() {
        super(false);
    }

    public LootTableManager func_184146_ak() {
        return field_184151_B;
    }

    @Override
    public Object func_152344_a(Runnable task) {
        task.run();
        return null;
    }
}
