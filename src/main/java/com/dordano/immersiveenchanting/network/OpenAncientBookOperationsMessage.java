/*
 * Requests that the server move a player from the enchanting table screen to the ancient-book
 * operations screen for a given table. The block position travels as three ints, twelve bytes. The
 * handler runs as a scheduled task. It checks the open container's type and that the position
 * matches the container's table, then returns the container's internal stacks and opens the new
 * GUI.
 */
package com.dordano.immersiveenchanting.network;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.container.ContainerImmersiveEnchanting;
import com.dordano.immersiveenchanting.gui.ImmersiveEnchantingGuiIds;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class OpenAncientBookOperationsMessage implements IMessage {

    private int x;
    private int y;
    private int z;

    public OpenAncientBookOperationsMessage() {
    }

    /**
     * Keeps x, y and z as separate ints because the message writes plain ints rather than a
     * BlockPos.
     */
    public OpenAncientBookOperationsMessage(BlockPos pos) {
        this.x = pos.func_177958_n();
        this.y = pos.func_177956_o();
        this.z = pos.func_177952_p();
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.x = buf.readInt();
        this.y = buf.readInt();
        this.z = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.x);
        buf.writeInt(this.y);
        buf.writeInt(this.z);
    }

    public static class Handler implements IMessageHandler<OpenAncientBookOperationsMessage, IMessage> {
        @Override
        public IMessage onMessage(final OpenAncientBookOperationsMessage message, MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    if (!(player.field_71070_bA instanceof ContainerImmersiveEnchanting)) {
                        return;
                    }

                    ContainerImmersiveEnchanting container = (ContainerImmersiveEnchanting) player.field_71070_bA;
                    BlockPos packetPos = new BlockPos(message.x, message.y, message.z);
                    BlockPos tablePos = container.getTablePos();
                    // A position that differs from the server-side container's table ends the
                    // handling with no change, so a request naming another table does nothing.
                    if (!packetPos.equals(tablePos)) {
                        return;
                    }

                    // When the container's check against the player fails, the stacks are still
                    // given back (or dropped) and the screen is closed instead of the new one
                    // opened.
                    if (!container.func_75145_c(player)) {
                        container.returnInternalStacksToPlayerInventoryOrDrop(player);
                        player.func_71053_j();
                        return;
                    }

                    // Stacks are returned before openGui, so nothing is left in the old container
                    // when the new screen opens.
                    container.returnInternalStacksToPlayerInventoryOrDrop(player);
                    // Opens at tablePos from the container; by this point packetPos is known to be
                    // equal to it.
                    player.openGui(ImmersiveEnchanting.instance, ImmersiveEnchantingGuiIds.ANCIENT_BOOK_OPERATIONS, player.field_70170_p, tablePos.func_177958_n(), tablePos.func_177956_o(), tablePos.func_177952_p());
                }
            });
            return null;
        }
    }
}
