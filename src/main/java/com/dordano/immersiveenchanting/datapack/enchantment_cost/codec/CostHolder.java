package com.dordano.immersiveenchanting.datapack.enchantment_cost.codec;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.StackView;

import java.util.Collections;
import java.util.List;

/**
 * All the ways to pay for one enchantment level, tried in file order.
 */
public final class CostHolder {

	public static final CostHolder EMPTY = new CostHolder(Collections.<Cost>emptyList());

	private final List<Cost> costs;

	CostHolder(List<Cost> costs) {
		this.costs = costs;
	}

	public List<Cost> costs() {
		return costs;
	}

	/**
	 * The first payment the given stack and level can afford, or {@code null} if none.
	 */
	public Cost firstAccepted(StackView stack, int experienceLevel) {
		// File order decides: when several options fit, the earliest listed one is returned.
		for (Cost cost : costs) {
			if (cost.accepts(stack, experienceLevel)) {
				return cost;
			}
		}
		// Also reached for CostHolder.EMPTY, so a level with no options never accepts.
		return null;
	}
}
