/*
 * Asks the server to leave the ancient-book operations screen and reopen the enchanting table
 * screen for the same table. The message has no payload. The handler runs as a scheduled task: it
 * checks the open container's type and the container's check against the player, then hands the
 * internal stacks back, and only after that opens the table GUI at the position the container
 * holds.
 */
package com.dordano.immersiveenchanting.network;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.container.ContainerAncientBookOperations;
import com.dordano.immersiveenchanting.gui.ImmersiveEnchantingGuiIds;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class BackToEnchantingTableMessage implements IMessage {

    /**
     * Zero bytes in both directions; the arrival of the message is the whole request.
     */
    @Override
    public void fromBytes(ByteBuf buf) {
    }

    @Override
    public void toBytes(ByteBuf buf) {
    }

    public static class Handler implements IMessageHandler<BackToEnchantingTableMessage, IMessage> {
        @Override
        public IMessage onMessage(final BackToEnchantingTableMessage message, MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    if (!(player.field_71070_bA instanceof ContainerAncientBookOperations)) {
                        return;
                    }

                    ContainerAncientBookOperations container = (ContainerAncientBookOperations) player.field_71070_bA;
                    if (!container.func_75145_c(player)) {
                        return;
                    }

                    // A false return stops here, leaving the player on the current screen with the
                    // stacks still in the container.
                    if (!container.returnInternalStacksToPlayerInventory(player)) {
                        return;
                    }

                    // The position comes from the server-side container, not from anything the
                    // client sent.
                    BlockPos pos = container.getTablePos();
                    player.openGui(ImmersiveEnchanting.instance, ImmersiveEnchantingGuiIds.ENCHANTING_TABLE, player.field_70170_p, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
                }
            });
            return null;
        }
    }
}
