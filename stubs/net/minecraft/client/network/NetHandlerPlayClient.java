// Stand-in for Minecraft 1.12.2 (not the game's code): the client's end of its connection, joined
// in this process to the server's end.
package net.minecraft.client.network;

import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.Packet;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

public class NetHandlerPlayClient implements INetHandler {
    public final NetHandlerPlayServer server;

    public NetHandlerPlayClient(NetHandlerPlayServer server) {
        this.server = server;
    }

    /** Sends a packet; the server handles it at once. */
    public void func_147297_a(Packet<NetHandlerPlayServer> packet) {
        FMLCommonHandler.instance().runAs(Side.SERVER, () -> packet.func_148833_a(server));
    }
}
