/*
 * Tree node icon that wraps a texture location, such as the one BranchFactory112 gets from
 * RLEnchantedBooksIconResolver112; the value is stored and returned as given, null included.
 */
package com.dordano.immersiveenchanting.client.gui.tree;

import net.minecraft.util.ResourceLocation;

/** Texture-backed icon used by tree nodes. */
public class ResourceLocationNodeIcon implements TreeNodeIcon {

    private final ResourceLocation texture;

    public ResourceLocationNodeIcon(ResourceLocation texture) {
        this.texture = texture;
    }

    public ResourceLocation getTexture() {
        return texture;
    }
}
