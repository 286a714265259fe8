/*
 * Carries a list of enchantment id strings from the server to the client. toBytes writes a count
 * and then each id as a UTF-8 string, and fromBytes reads them back in that order. The Handler
 * passes apply to the client's func_152344_a, which brings the list to ClientPackets.setOffers.
 */
package com.dordano.immersiveenchanting.networking;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/** The enchantment ids on offer at the table, sent to the client. */
public final class AvailableEnchantmentsPacket implements IMessage {

    /**
     * Null until fromBytes or the package-private constructor sets it. The public no-argument
     * constructor lets the message framework build an empty instance before it reads the bytes.
     */
    private List<String> enchantments;

    public AvailableEnchantmentsPacket() {
    }

    AvailableEnchantmentsPacket(List<String> enchantments) {
        this.enchantments = enchantments;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // The count prefix sizes the list. A count of zero gives an empty list and reads no
        // strings.
        int count = buf.readInt();
        enchantments = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            enchantments.add(ByteBufUtils.readUTF8String(buf));
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(enchantments.size());
        for (String enchantment : enchantments) {
            ByteBufUtils.writeUTF8String(buf, enchantment);
        }
    }

    private void apply() {
        ClientPackets.setOffers(enchantments);
    }

    public static final class Handler implements IMessageHandler<AvailableEnchantmentsPacket, IMessage> {

        @Override
        public IMessage onMessage(AvailableEnchantmentsPacket message, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(message::apply);
            // Returning null sends no reply message.
            return null;
        }
    }
}
