// Stand-in for Minecraft 1.12.2 (not the game's code): the server's world; its tasks run at once,
// on the one thread the host has.
package net.minecraft.world;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.IThreadListener;

public class WorldServer extends World implements IThreadListener {
    public WorldServer(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public Object func_152344_a(Runnable task) {
        task.run();
        return null;
    }

    @Override
    public boolean func_152345_ab() {
        return true;
    }
}
