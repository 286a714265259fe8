/*
 * Stateless payload for the Transmute node: create pairs a fresh instance with a handler that
 * ignores payload and context and only sends a TransmutePacket to the server.
 */
package com.dordano.immersiveenchanting.api.node.internal;

import com.dordano.immersiveenchanting.api.node.NodeData;
import com.dordano.immersiveenchanting.api.node.NodePayload;
import com.dordano.immersiveenchanting.networking.ModPackets;
import com.dordano.immersiveenchanting.networking.TransmutePacket;

import net.minecraft.util.ResourceLocation;

/** Dummy payload for the built-in Transmute node. Clicking the node
 *  sends a {@link TransmutePacket}. */
public final class TransmuteNodeData implements NodePayload {
    public static final ResourceLocation TYPE =
            new ResourceLocation("immersiveenchanting", "transmute");

    /**
     * Without fields all instances behave alike; the private constructor leaves create as the only
     * way to get one.
     */
    private TransmuteNodeData() {}

    @Override
    public ResourceLocation type() { return TYPE; }

    public static NodeData<TransmuteNodeData> create() {
        return new NodeData<>(new TransmuteNodeData(),
                (data, ctx) -> ModPackets.sendToServer(new TransmutePacket()));
    }
}
