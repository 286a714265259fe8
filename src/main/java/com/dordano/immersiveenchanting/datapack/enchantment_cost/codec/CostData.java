package com.dordano.immersiveenchanting.datapack.enchantment_cost.codec;

import java.util.Collections;

/**
 * The parsed file: whether the enchantment is enabled and its level costs.
 */
public final class CostData {

	/**
	 * Enabled, with no levels: maxLevel() is 0 and every getLevel() returns CostHolder.EMPTY.
	 */
	public static final CostData EMPTY = new CostData(true, new CostLevels(Collections.<Integer, CostHolder>emptyMap()));

	private final boolean enabled;
	private final CostLevels levelCosts;

	CostData(boolean enabled, CostLevels levelCosts) {
		this.enabled = enabled;
		this.levelCosts = levelCosts;
	}

	public boolean enabled() {
		return enabled;
	}

	public CostLevels levelCosts() {
		return levelCosts;
	}
}
