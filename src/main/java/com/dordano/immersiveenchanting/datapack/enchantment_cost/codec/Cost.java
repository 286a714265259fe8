package com.dordano.immersiveenchanting.datapack.enchantment_cost.codec;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.StackView;

/**
 * One way to pay for a single enchantment level: what is withdrawn and what is demanded.
 */
public final class Cost {

	private final ItemCost itemCost;
	private final int xpLevels;

	Cost(ItemCost itemCost, int xpLevels) {
		this.itemCost = itemCost;
		this.xpLevels = xpLevels;
	}

	public ItemCost itemCost() {
		return itemCost;
	}

	public int xpLevels() {
		return xpLevels;
	}

	boolean accepts(StackView stack, int experienceLevel) {
		// Passes when the stack meets the item cost or when any listed item is minecraft:air, and
		// the player has at least xpLevels levels. An air entry lets this cost pass with any
		// stack.
		return (itemCost.isValid(stack) || itemCost.allowsAir())
				&& experienceLevel >= xpLevels;
	}
}
