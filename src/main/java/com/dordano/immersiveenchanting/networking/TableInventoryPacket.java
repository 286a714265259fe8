/*
 * Carries a block position and an NBT compound of stacks from server to client. toBytes writes the
 * position as one long and then the tag, and fromBytes reads them back in that order. The handler
 * defers apply, so ClientPackets.setTable runs on the client thread and not on the network thread.
 */
package com.dordano.immersiveenchanting.networking;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/**
 * Server → client sync of an enchanting table's stored stacks. The payload is handed to
 * {@link ClientPackets} on the client thread.
 */
public final class TableInventoryPacket implements IMessage {

    private BlockPos pos;
    private NBTTagCompound stacks;

    /** Required by the message registry. */
    public TableInventoryPacket() {}

    TableInventoryPacket(BlockPos pos, NBTTagCompound stacks) {
        this.pos = pos;
        this.stacks = stacks;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // The reads must mirror the order in toBytes, long position first and then the tag, or the
        // buffer is misparsed.
        pos = BlockPos.func_177969_a(buf.readLong());
        stacks = ByteBufUtils.readTag(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeLong(pos.func_177986_g());
        ByteBufUtils.writeTag(buf, stacks);
    }

    private void apply() {
        ClientPackets.setTable(pos, stacks);
    }

    public static final class Handler implements IMessageHandler<TableInventoryPacket, IMessage> {
        @Override
        public IMessage onMessage(TableInventoryPacket message, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(message::apply);
            // Null means no reply message is sent.
            return null;
        }
    }
}
