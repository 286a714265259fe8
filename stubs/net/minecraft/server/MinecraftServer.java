// Stand-in for Minecraft 1.12.2 (not the game's code): the server, with its one world, its players
// and its commands. Its tasks run at once, on the host's one thread.
package net.minecraft.server;

import net.minecraft.command.CommandHandler;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.IThreadListener;
import net.minecraft.world.WorldServer;

public class MinecraftServer implements IThreadListener {
    private final CommandHandler commandManager = new CommandHandler(this);
    private final PlayerList playerList = new PlayerList();
    public final WorldServer world = new WorldServer();

    public CommandHandler func_71187_D() {
        return commandManager;
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    @Override
    public Object func_152344_a(Runnable task) {
        task.run();
        return null;
    }
}
