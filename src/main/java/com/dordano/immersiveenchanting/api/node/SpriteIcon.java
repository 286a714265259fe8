package com.dordano.immersiveenchanting.api.node;

import net.minecraft.util.ResourceLocation;

/** Node icon that uses a sprite identified by a resource location. */
public final class SpriteIcon implements NodeIcon {
    private final ResourceLocation id;
    /**
     * Stored without validation; nothing here checks that the sprite exists.
     */
    public SpriteIcon(ResourceLocation id) { this.id = id; }
    public ResourceLocation id() { return id; }
}
