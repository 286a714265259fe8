// Stand-in for Minecraft 1.12.2 (not the game's code): the server's end of a player's connection.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ContainerRepair;
import net.minecraft.network.play.client.CPacketCustomPayload;

public class NetHandlerPlayServer implements INetHandler {
    public EntityPlayerMP field_147369_b;

    public NetHandlerPlayServer(EntityPlayerMP player) {
        this.field_147369_b = player;
    }

    /** The anvil's rename reaches the open repair container. */
    public void func_147349_a(CPacketCustomPayload packet) {
        if ("MC|ItemName".equals(packet.func_149559_c()) && field_147369_b.field_71070_bA instanceof ContainerRepair) {
            ((ContainerRepair) field_147369_b.field_71070_bA).func_82850_a(packet.func_180760_b().func_150789_c(32767));
        }
    }
}
