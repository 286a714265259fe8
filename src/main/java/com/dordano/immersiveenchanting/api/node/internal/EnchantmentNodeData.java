/*
 * Pairs an enchantment id and level with a click action; create wraps both in NodeData, and the
 * handler gets the payload back as its first argument and reads the id and level from it.
 */
package com.dordano.immersiveenchanting.api.node.internal;

import com.dordano.immersiveenchanting.api.node.NodeData;
import com.dordano.immersiveenchanting.api.node.NodePayload;
import com.dordano.immersiveenchanting.gui.tab.enchanting.node.NodeState;
import com.dordano.immersiveenchanting.networking.EnchantPacket;
import com.dordano.immersiveenchanting.networking.ModPackets;

import net.minecraft.util.ResourceLocation;

/** Enchantment-carrying node payload. Clicking the node sends an
 *  {@link EnchantPacket}, or starts a removal hold when the node is
 *  already obtained and removable. */
public final class EnchantmentNodeData implements NodePayload {
    /**
     * Fixed type id returned by type(), telling this payload apart from the replicate and
     * transmute ones.
     */
    public static final ResourceLocation TYPE =
            new ResourceLocation("immersiveenchanting", "enchantment");

    private final String enchantmentId;
    private final int level;

    /**
     * Private, so instances come only from create, which always attaches the click action.
     */
    private EnchantmentNodeData(String enchantmentId, int level) {
        this.enchantmentId = enchantmentId;
        this.level = level;
    }

    public static NodeData<EnchantmentNodeData> create(String enchantmentId, int level) {
        return new NodeData<>(
                new EnchantmentNodeData(enchantmentId, level),
                (data, ctx) -> {
                    // Both checks must hold: an obtained node that cannot be removed falls through
                    // to sending the packet again, as does a node in any other state.
                    if (ctx.node().isState(NodeState.OBTAINED) && ctx.node().canRemove()) {
                        ctx.screen().tooltipManager().startHold(ctx.node());
                    } else {
                        ModPackets.sendToServer(new EnchantPacket(data.enchantmentId(), data.level()));
                    }
                });
    }

    @Override
    public ResourceLocation type() { return TYPE; }

    public String enchantmentId() { return enchantmentId; }
    public int level() { return level; }
}
