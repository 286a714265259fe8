/*
 * Payload contract: every payload reports a resource-location type naming its kind.
 */
package com.dordano.immersiveenchanting.api.node;

import net.minecraft.util.ResourceLocation;

public interface NodePayload {
    ResourceLocation type();
}
