/*
 * Sends a list of tier upgrades from server to client. toBytes writes a count and then each
 * entry's from id, to id and result level, and fromBytes rebuilds the list in that order. The
 * handler wraps the list in a new UpgradeRules and installs it with UpgradeList.setClient on the
 * client thread.
 */
package com.dordano.immersiveenchanting.networking;

import com.dordano.immersiveenchanting.upgrade.TierUpgrade;
import com.dordano.immersiveenchanting.upgrade.UpgradeList;
import com.dordano.immersiveenchanting.upgrade.UpgradeRules;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/**
 * S → C sync of the effective upgrade list, installed as the client's upgrade rules.
 */
public final class UpgradeListPacket implements IMessage {

    /**
     * Starts empty, so a packet made with the no-arg constructor serializes as a count of zero.
     */
    private List<TierUpgrade> upgrades = new ArrayList<>();

    public UpgradeListPacket() {}

    /**
     * Stores the given list as it is, not a copy.
     */
    UpgradeListPacket(List<TierUpgrade> upgrades) {
        this.upgrades = upgrades;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        int count = buf.readInt();
        // The count read from the wire sizes the list, and a count of zero yields an empty list.
        upgrades = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String fromId = ByteBufUtils.readUTF8String(buf);
            String toId = ByteBufUtils.readUTF8String(buf);
            // The level is read after both strings, matching the write order in toBytes.
            upgrades.add(new TierUpgrade(fromId, toId, buf.readInt()));
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(upgrades.size());
        for (TierUpgrade upgrade : upgrades) {
            ByteBufUtils.writeUTF8String(buf, upgrade.fromId());
            ByteBufUtils.writeUTF8String(buf, upgrade.toId());
            buf.writeInt(upgrade.resultLevel());
        }
    }

    /** The upgrade pairs carried by this packet. */
    List<TierUpgrade> upgrades() {
        return upgrades;
    }

    public static final class Handler implements IMessageHandler<UpgradeListPacket, IMessage> {
        @Override
        public IMessage onMessage(UpgradeListPacket message, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(
                () -> UpgradeList.setClient(new UpgradeRules(message.upgrades)));
            return null;
        }
    }
}
