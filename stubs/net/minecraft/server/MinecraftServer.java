// Stand-in for Minecraft 1.12.2 (not the game's code): the server, with its one world, its players
// and its commands. Its tasks run at once, on the host's one thread.
package net.minecraft.server;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.IThreadListener;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class MinecraftServer implements ICommandSender, IThreadListener {
    private final CommandHandler commandManager = new CommandHandler(this);
    private final PlayerList playerList = new PlayerList();
    public final WorldServer world = new WorldServer(this);

    public CommandHandler func_71187_D() {
        return commandManager;
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        System.out.println(TextFormatting.func_110646_a(component.func_150260_c()));
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String commandName) {
        return true;
    }

    @Override
    public World func_130014_f_() {
        return world;
    }

    @Override
    public MinecraftServer func_184102_h() {
        return this;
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
