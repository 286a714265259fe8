package com.dordano.immersiveenchanting.gui.tab.enchanting.tooltip;

import net.minecraft.item.ItemStack;

/**
 * A cost as it is displayed: lists an optional item stack and an optional level amount,
 * either of which may be empty.
 */
public final class RenderedCost {
    /**
     * Either part may be empty (an empty stack or 0 levels), so callers must handle each part on
     * its own.
     */
    private final ItemStack stack;
    private final int xpLevels;

    /**
     * Constructs a new {@link RenderedCost}.
     *
     * @param stack the item stack of the cost, possibly empty
     * @param xpLevels the level amount of the cost, possibly 0
     */
    RenderedCost(ItemStack stack, int xpLevels) {
        this.stack = stack;
        this.xpLevels = xpLevels;
    }

    /**
     * Returns the item stack of the cost.
     *
     * @return the item stack of the cost, possibly empty
     */
    public ItemStack stack() {
        return stack;
    }

    /**
     * Returns the level amount of the cost.
     *
     * @return the level amount of the cost, possibly 0
     */
    public int xpLevels() {
        return xpLevels;
    }
}
