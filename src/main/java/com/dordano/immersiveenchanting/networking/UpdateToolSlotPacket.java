/*
 * Carries one boolean from client to server. The handler takes the sending player, schedules work
 * on that player's server world thread, and calls moveTool with the flag only when the player's
 * open container is an EnchantingTableMenu.
 */
package com.dordano.immersiveenchanting.networking;

import com.dordano.immersiveenchanting.gui.EnchantingTableMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/**
 * C → S: asks the open enchanting table menu to move the tool; {@code take} selects the
 * direction passed to {@link EnchantingTableMenu#moveTool}.
 */
public final class UpdateToolSlotPacket implements IMessage {

    private boolean take;

    /** Required by the message registry. */
    public UpdateToolSlotPacket() {}

    public UpdateToolSlotPacket(boolean take) {
        this.take = take;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // One byte, matching the single writeBoolean in toBytes.
        take = buf.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(take);
    }

    public static final class Handler implements IMessageHandler<UpdateToolSlotPacket, IMessage> {
        @Override
        public IMessage onMessage(UpdateToolSlotPacket message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                // The type check runs inside the scheduled task, so a menu that was replaced
                // between receipt and execution is skipped rather than cast.
                if (player.field_71070_bA instanceof EnchantingTableMenu) {
                    ((EnchantingTableMenu) player.field_71070_bA).moveTool(player, message.take);
                }
            });
            // No response message is sent back.
            return null;
        }
    }
}
