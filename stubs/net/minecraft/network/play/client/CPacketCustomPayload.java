// Stand-in for Minecraft 1.12.2 (not the game's code): a named payload from the client.
package net.minecraft.network.play.client;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;

public class CPacketCustomPayload implements Packet<NetHandlerPlayServer> {
    private final String field_149562_a;
    private final PacketBuffer field_149561_c;

    /**
     * The game rejects payloads over 32767 bytes here; this stub checks no size.
     */
    public CPacketCustomPayload(String channel, PacketBuffer data) {
        this.field_149562_a = channel;
        this.field_149561_c = data;
    }

    public String func_149559_c() {
        return field_149562_a;
    }

    public PacketBuffer func_180760_b() {
        return field_149561_c;
    }

    @Override
    public void func_148833_a(NetHandlerPlayServer handler) {
        handler.func_147349_a(this);
    }
}
