/*
 * Sends enchanting-screen actions from the client to the server: step to the previous or next
 * recipe, select a recipe by id, or apply one. The wire format is the action code, then a
 * length-prefixed UTF-8 recipe id, the same layout the ancient-book execute message uses. The
 * handler runs as a scheduled task and acts only when the player's open container is a
 * ContainerImmersiveEnchanting.
 */
package com.dordano.immersiveenchanting.network;

import com.dordano.immersiveenchanting.container.ContainerImmersiveEnchanting;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class GuiActionMessage implements IMessage {

    /**
     * Action codes sent as the first int; the handler compares against them in turn and ignores
     * any other value.
     */
    public static final int PREVIOUS = 0;
    public static final int NEXT = 1;
    public static final int APPLY = 2;
    public static final int SELECT = 3;

    private int action;
    private String recipeId = "";

    public GuiActionMessage() {
    }

    /**
     * Leaves recipeId empty. That is enough for every action except SELECT and APPLY, the ones
     * that read it.
     */
    public GuiActionMessage(int action) {
        this.action = action;
    }

    public GuiActionMessage(int action, String recipeId) {
        this.action = action;
        // Null is stored as empty so toBytes and the handler never see a null id.
        this.recipeId = recipeId == null ? "" : recipeId;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.action = buf.readInt();
        // Byte count of the UTF-8 id; zero or a negative value decodes as empty without reading
        // further.
        int recipeLength = buf.readInt();
        if (recipeLength > 0) {
            // Checked before the allocation, so an oversized length throws instead of creating a
            // large array.
            if (recipeLength > buf.readableBytes()) {
                throw new IndexOutOfBoundsException("Recipe id length " + recipeLength + " exceeds readable bytes " + buf.readableBytes());
            }
            byte[] recipeBytes = new byte[recipeLength];
            buf.readBytes(recipeBytes);
            this.recipeId = new String(recipeBytes, StandardCharsets.UTF_8);
        } else {
            this.recipeId = "";
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.action);
        // For example, action 3 with id "xyz" writes 4 + 4 + 3 = 11 bytes.
        byte[] recipeBytes = this.recipeId == null ? new byte[0] : this.recipeId.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(recipeBytes.length);
        if (recipeBytes.length > 0) {
            buf.writeBytes(recipeBytes);
        }
    }

    public static class Handler implements IMessageHandler<GuiActionMessage, IMessage> {
        @Override
        public IMessage onMessage(final GuiActionMessage message, MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    if (!(player.field_71070_bA instanceof ContainerImmersiveEnchanting)) {
                        return;
                    }
                    ContainerImmersiveEnchanting container = (ContainerImmersiveEnchanting) player.field_71070_bA;
                    if (message.action == PREVIOUS) {
                        container.selectPreviousRecipe();
                    } else if (message.action == NEXT) {
                        container.selectNextRecipe();
                    } else if (message.action == SELECT) {
                        container.selectRecipe(message.recipeId);
                    } else if (message.action == APPLY) {
                        // APPLY also passes the client's recipe id, while PREVIOUS and NEXT carry
                        // none and work from the container's own state.
                        container.applySelectedRecipe(message.recipeId);
                    }
                }
            });
            return null;
        }
    }
}
