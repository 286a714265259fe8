package com.dordano.immersiveenchanting.api.node;

import net.minecraft.item.ItemStack;

/** Node icon that reuses an existing {@link ItemStack}. */
public final class ItemIcon implements NodeIcon {
    /**
     * The stack is kept by reference, so later changes to it are visible through stack().
     */
    private final ItemStack stack;
    public ItemIcon(ItemStack stack) { this.stack = stack; }
    public ItemStack stack() { return stack; }
}
