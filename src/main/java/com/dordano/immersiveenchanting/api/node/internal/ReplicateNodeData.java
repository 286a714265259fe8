/*
 * Stateless payload for the Replicate node: create pairs a fresh instance with a handler that
 * ignores both payload and context and only sends a ReplicatePacket to the server.
 */
package com.dordano.immersiveenchanting.api.node.internal;

import com.dordano.immersiveenchanting.api.node.NodeData;
import com.dordano.immersiveenchanting.api.node.NodePayload;
import com.dordano.immersiveenchanting.networking.ModPackets;
import com.dordano.immersiveenchanting.networking.ReplicatePacket;

import net.minecraft.util.ResourceLocation;

/** Dummy payload for the built-in Replicate node. Clicking the node
 *  sends a {@link ReplicatePacket}. */
public final class ReplicateNodeData implements NodePayload {
    public static final ResourceLocation TYPE =
            new ResourceLocation("immersiveenchanting", "replicate");

    /**
     * With no fields every instance is interchangeable; the private constructor keeps creation
     * inside create.
     */
    private ReplicateNodeData() {}

    @Override
    public ResourceLocation type() { return TYPE; }

    public static NodeData<ReplicateNodeData> create() {
        return new NodeData<>(new ReplicateNodeData(),
                (data, ctx) -> ModPackets.sendToServer(new ReplicatePacket()));
    }
}
