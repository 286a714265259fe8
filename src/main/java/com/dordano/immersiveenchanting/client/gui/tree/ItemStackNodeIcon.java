/*
 * Holds a node's item icon as a private copy made with func_77946_l; null becomes field_190927_a,
 * and getStack hands out a fresh copy on each call.
 */
package com.dordano.immersiveenchanting.client.gui.tree;

import net.minecraft.item.ItemStack;

/** Defensive-copy item icon used by tree nodes. */
public class ItemStackNodeIcon implements TreeNodeIcon {

    private final ItemStack stack;

    public ItemStackNodeIcon(ItemStack stack) {
        this.stack = stack == null ? ItemStack.field_190927_a : stack.func_77946_l();
    }

    public ItemStack getStack() {
        return stack.func_77946_l();
    }
}
