/*
 * Carries the server's computed replication cost to the client: whether replication is on, whether
 * replicated sources are allowed, the XP level cost and whether it is required, two ingredient
 * texts and a result code. The fields are public and are written and read in one fixed order, with
 * each string sent as a length-prefixed UTF-8 run. The handler passes the decoded message to the
 * proxy on the world thread.
 */
package com.dordano.immersiveenchanting.network;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.util.IThreadListener;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class ReplicationCostSnapshotMessage implements IMessage {

    /**
     * Filled by the constructor or by fromBytes. toBytes and fromBytes must keep the same field
     * order, or every field after the mismatch decodes wrong.
     */
    public boolean enabled;
    public boolean allowReplicatedSources;
    public int xpLevels;
    public boolean experienceLevelsRequired;
    /**
     * Defaults to empty, and the constructor also turns null into empty.
     */
    public String ingredientsText = "";
    public String ingredientsDebugText = "";
    public int resultCode;

    public ReplicationCostSnapshotMessage() {
    }

    public ReplicationCostSnapshotMessage(boolean enabled, boolean allowReplicatedSources, int xpLevels, boolean experienceLevelsRequired, String ingredientsText, String ingredientsDebugText, int resultCode) {
        this.enabled = enabled;
        this.allowReplicatedSources = allowReplicatedSources;
        this.xpLevels = xpLevels;
        this.experienceLevelsRequired = experienceLevelsRequired;
        this.ingredientsText = ingredientsText == null ? "" : ingredientsText;
        this.ingredientsDebugText = ingredientsDebugText == null ? "" : ingredientsDebugText;
        this.resultCode = resultCode;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.enabled = buf.readBoolean();
        this.allowReplicatedSources = buf.readBoolean();
        this.xpLevels = buf.readInt();
        this.experienceLevelsRequired = buf.readBoolean();
        this.ingredientsText = readString(buf);
        this.ingredientsDebugText = readString(buf);
        this.resultCode = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(this.enabled);
        buf.writeBoolean(this.allowReplicatedSources);
        buf.writeInt(this.xpLevels);
        buf.writeBoolean(this.experienceLevelsRequired);
        writeString(buf, this.ingredientsText);
        writeString(buf, this.ingredientsDebugText);
        buf.writeInt(this.resultCode);
    }

    private static String readString(ByteBuf buf) {
        int length = buf.readInt();
        // Zero or negative lengths give "" and consume only the length int.
        if (length <= 0) return "";
        // Checked before allocating, so a length past the end of the buffer throws rather than
        // allocating.
        if (length > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("String length " + length + " exceeds readable bytes " + buf.readableBytes());
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeString(ByteBuf buf, String s) {
        // Null is written as length 0, so it arrives as "" on the other side.
        byte[] bytes = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        if (bytes.length > 0) buf.writeBytes(bytes);
    }

    public static class Handler implements IMessageHandler<ReplicationCostSnapshotMessage, IMessage> {
        @Override
        public IMessage onMessage(final ReplicationCostSnapshotMessage message, MessageContext ctx) {
            IThreadListener thread = FMLCommonHandler.instance().getWorldThread(ctx.netHandler);
            thread.func_152344_a(new Runnable() {
                @Override
                public void run() {
                    // The proxy receives the whole message object, not individual fields.
                    ImmersiveEnchanting.proxy.handleReplicationSnapshot(message);
                }
            });
            return null;
        }
    }
}
