package com.dordano.immersiveenchanting.api.node;

/** Icon descriptor for node cards, such as {@link ItemIcon} or {@link SpriteIcon}. */
public interface NodeIcon {
}
