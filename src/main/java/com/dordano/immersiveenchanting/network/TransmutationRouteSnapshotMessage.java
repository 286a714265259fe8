/*
 * Sends the client a snapshot of transmutation routes: a source status code and a list of route
 * entries. Each entry holds a recipe id, destination, display name, XP cost, requirement flag, two
 * ingredient texts and a result code. toBytes writes the status, the entry count, then each entry
 * field by field in the order fromBytes reads them back, with strings as length-prefixed UTF-8.
 * The handler hands the decoded message to the proxy on the world thread.
 */
package com.dordano.immersiveenchanting.network;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.IThreadListener;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class TransmutationRouteSnapshotMessage implements IMessage {

    public int sourceStatusCode;
    /**
     * Never null: it is initialised here, replaced by an empty list when the constructor gets
     * null, and rebuilt in fromBytes.
     */
    public List<RouteEntry> routes = new ArrayList<>();

    public TransmutationRouteSnapshotMessage() {
    }

    public TransmutationRouteSnapshotMessage(int sourceStatusCode, List<RouteEntry> routes) {
        this.sourceStatusCode = sourceStatusCode;
        // Stores the caller's list itself rather than a copy, so later changes to it before
        // toBytes runs end up in the message.
        this.routes = routes == null ? new ArrayList<>() : routes;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.sourceStatusCode = buf.readInt();
        // Number of entries that follow; zero or a negative count leaves routes empty.
        int size = buf.readInt();
        this.routes = new ArrayList<>();
        // Each entry takes 29 fixed bytes (five string lengths of 4, xpLevels 4, one boolean 1,
        // resultCode 4) plus its string bytes. For example, recipeId "a", displayName "Bb" and the
        // rest empty gives 29 + 3 = 32 bytes.
        for (int i = 0; i < size; i++) {
            RouteEntry entry = new RouteEntry();
            entry.recipeId = readString(buf);
            entry.destination = readString(buf);
            entry.displayName = readString(buf);
            entry.xpLevels = buf.readInt();
            entry.experienceLevelsRequired = buf.readBoolean();
            entry.ingredientsText = readString(buf);
            entry.ingredientsDebugText = readString(buf);
            entry.resultCode = buf.readInt();
            this.routes.add(entry);
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.sourceStatusCode);
        // The field order in this loop must match fromBytes exactly, since the length prefixes are
        // the only markers where one field ends and the next begins.
        buf.writeInt(this.routes.size());
        for (RouteEntry entry : this.routes) {
            writeString(buf, entry.recipeId);
            writeString(buf, entry.destination);
            writeString(buf, entry.displayName);
            buf.writeInt(entry.xpLevels);
            buf.writeBoolean(entry.experienceLevelsRequired);
            writeString(buf, entry.ingredientsText);
            writeString(buf, entry.ingredientsDebugText);
            buf.writeInt(entry.resultCode);
        }
    }

    private static String readString(ByteBuf buf) {
        int length = buf.readInt();
        // A zero or negative length yields "" and reads nothing beyond the length int.
        if (length <= 0) return "";
        // Checked before allocating, so a length running past the buffer throws instead of
        // allocating.
        if (length > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("String length " + length + " exceeds readable bytes " + buf.readableBytes());
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeString(ByteBuf buf, String s) {
        // Null is written as length 0 and arrives as "".
        byte[] bytes = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        if (bytes.length > 0) buf.writeBytes(bytes);
    }

    /**
     * One route as sent to the client. Its string fields start as empty strings, matching what a
     * decoded zero-length string becomes.
     */
    public static class RouteEntry {
        public String recipeId = "";
        public String destination = "";
        public String displayName = "";
        public int xpLevels;
        public boolean experienceLevelsRequired;
        public String ingredientsText = "";
        public String ingredientsDebugText = "";
        public int resultCode;
    }

    public static class Handler implements IMessageHandler<TransmutationRouteSnapshotMessage, IMessage> {
        @Override
        public IMessage onMessage(final TransmutationRouteSnapshotMessage message, MessageContext ctx) {
            IThreadListener thread = FMLCommonHandler.instance().getWorldThread(ctx.netHandler);
            thread.func_152344_a(new Runnable() {
                @Override
                public void run() {
                    // The proxy gets the whole message, including the decoded route list.
                    ImmersiveEnchanting.proxy.handleTransmutationSnapshot(message);
                }
            });
            return null;
        }
    }
}
