/*
 * Carries a client request to run one of two ancient-book operations, replicate or transmute, and
 * runs it on the server. The payload is the operation code followed by a length-prefixed UTF-8
 * recipe id. The handler schedules the work as a task on the player's world and acts only when the
 * player's open container is a ContainerAncientBookOperations.
 */
package com.dordano.immersiveenchanting.network;

import com.dordano.immersiveenchanting.container.ContainerAncientBookOperations;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class AncientBookOperationExecuteMessage implements IMessage {

    /**
     * Wire codes for the operation; any other value decodes normally but the handler ignores it.
     */
    public static final int REPLICATE = 0;
    public static final int TRANSMUTE = 1;

    private int operation;
    /**
     * Defaults to empty so toBytes always has a string to encode; of the two operations, only
     * TRANSMUTE reads it.
     */
    private String recipeId = "";

    public AncientBookOperationExecuteMessage() {
    }

    public AncientBookOperationExecuteMessage(int operation, String recipeId) {
        this.operation = operation;
        this.recipeId = recipeId == null ? "" : recipeId;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        operation = buf.readInt();
        // The length counts UTF-8 bytes, not characters: "abc" gives 3, and the whole message is
        // then 4 + 4 + 3 = 11 bytes.
        int recipeLength = buf.readInt();
        if (recipeLength > 0) {
            // Rejects a length larger than what is left in the buffer before allocating the array,
            // so a bad length throws instead of reserving that many bytes.
            if (recipeLength > buf.readableBytes()) {
                throw new IndexOutOfBoundsException("Recipe id length " + recipeLength + " exceeds readable bytes " + buf.readableBytes());
            }
            byte[] recipeBytes = new byte[recipeLength];
            buf.readBytes(recipeBytes);
            recipeId = new String(recipeBytes, StandardCharsets.UTF_8);
        } else {
            recipeId = "";
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(operation);
        byte[] recipeBytes = recipeId == null ? new byte[0] : recipeId.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(recipeBytes.length);
        if (recipeBytes.length > 0) {
            buf.writeBytes(recipeBytes);
        }
    }

    public static class Handler implements IMessageHandler<AncientBookOperationExecuteMessage, IMessage> {
        @Override
        public IMessage onMessage(final AncientBookOperationExecuteMessage message, MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // The container is only touched inside this task, on the thread the scheduling call
            // belongs to, not in onMessage itself.
            player.func_71121_q().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    if (!(player.field_71070_bA instanceof ContainerAncientBookOperations)) {
                        return;
                    }
                    ContainerAncientBookOperations container = (ContainerAncientBookOperations) player.field_71070_bA;
                    if (message.operation == REPLICATE) {
                        container.executeReplication();
                    } else if (message.operation == TRANSMUTE) {
                        container.executeTransmutation(message.recipeId);
                    }
                }
            });
            // Returning null sends no reply.
            return null;
        }
    }
}
