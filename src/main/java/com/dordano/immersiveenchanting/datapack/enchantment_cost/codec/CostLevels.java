package com.dordano.immersiveenchanting.datapack.enchantment_cost.codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The costs for every level, addressed by a 1-based level.
 */
public final class CostLevels {

	private final Map<Integer, CostHolder> levels;

	CostLevels(Map<Integer, CostHolder> levels) {
		this.levels = levels;
	}

	Map<Integer, CostHolder> levels() {
		return levels;
	}

	/**
	 * The costs for a level, or an empty holder when the level is not listed.
	 */
	public CostHolder getLevel(int level) {
		// Levels may have gaps; an unlisted level gets EMPTY rather than null.
		CostHolder holder = levels.get(level);
		return holder != null ? holder : CostHolder.EMPTY;
	}

	public int maxLevel() {
		// The highest listed level, not the number of levels: keys {1, 3} give 3.
		return levels.isEmpty() ? 0 : Collections.max(levels.keySet());
	}

	/**
	 * Every cost across all levels.
	 */
	public List<Cost> getAllLevels() {
		// Order follows the map's iteration, which is not level order for the HashMap filled by
		// the parser or the stream reader.
		List<Cost> result = new ArrayList<Cost>();
		for (CostHolder holder : levels.values()) {
			result.addAll(holder.costs());
		}
		return result;
	}
}
