// Stand-in for Forge 1.12.2 (not Forge's code): the running server, the side, and FML's own event bus.
package net.minecraftforge.fml.common;

import net.minecraft.client.Minecraft;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.IThreadListener;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    private final EventBus bus = new EventBus();
    /** Host: the server started, and the side the mod was loaded for. */
    public MinecraftServer server;
    public Side side = Side.SERVER;
    /** Host: the side whose code runs now (the game tells it by thread). */
    public Side effectiveSide = Side.SERVER;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public EventBus bus() {
        return bus;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return server;
    }

    public Side getEffectiveSide() {
        return effectiveSide;
    }

    /** Host: runs the task as the side's code, as the game would on that side's thread. */
    public void runAs(Side side, Runnable task) {
        Side previous = effectiveSide;
        effectiveSide = side;
        try {
            task.run();
        } finally {
            effectiveSide = previous;
        }
    }

    public IThreadListener getWorldThread(INetHandler netHandler) {
        return netHandler instanceof NetHandlerPlayServer ? server : Minecraft.func_71410_x();
    }
}
