package com.dordano.immersiveenchanting.datapack.enchantment_cost.codec;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.StackView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items or tag a cost takes from the input slots, and how many.
 */
public final class ItemCost {

	/**
	 * Listing this id in "item" or "items" makes the cost pass the stack check in Cost.accepts
	 * regardless of the stack.
	 */
	private static final String AIR = "minecraft:air";

	private final List<ItemRef> items;
	private final String tag;
	private final int count;

	private ItemCost(List<ItemRef> items, String tag, int count) {
		this.items = items;
		this.tag = tag;
		this.count = count;
	}

	static ItemCost ofItems(List<ItemRef> items, int count) {
		return new ItemCost(items, null, count);
	}

	static ItemCost ofTag(String tag, int count) {
		// An empty list, not null, so refs() and the stream writer can always iterate it.
		return new ItemCost(new ArrayList<ItemRef>(), tag, count);
	}

	/**
	 * The accepted item ids (no metadata).
	 */
	public List<String> items() {
		// A fresh list of ids without metadata; pair it with metas() by index.
		List<String> ids = new ArrayList<String>();
		for (ItemRef item : items) {
			ids.add(item.id());
		}
		return ids;
	}

	/**
	 * The metadata for each accepted item, in the same order as {@link #items()}.
	 */
	public List<Integer> metas() {
		List<Integer> metas = new ArrayList<Integer>();
		for (ItemRef item : items) {
			metas.add(item.meta());
		}
		return metas;
	}

	public String tag() {
		return tag;
	}

	List<ItemRef> refs() {
		return items;
	}

	public int count() {
		return count;
	}

	boolean allowsAir() {
		for (ItemRef item : items) {
			if (AIR.equals(item.id())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether this is the kind of item or tag the stack is, ignoring the count.
	 */
	public boolean matchesKind(StackView stack) {
		// A tag cost checks only the tag and ignores item references.
		return tag != null ? stack.isOre(tag) : matchesAnyItem(stack);
	}

	boolean isValid(StackView stack) {
		// With count 0, any stack of a matching kind passes, even an empty one.
		return matchesKind(stack) && stack.count() >= count;
	}

	/**
	 * Shrinks the stack by the cost count when it matches.
	 */
	public void tryConsume(StackView stack) {
		// Does nothing when the stack does not match or is too small. A cost of 3 on a stack of 5
		// leaves 2.
		if (isValid(stack)) {
			stack.shrink(count);
		}
	}

	private boolean matchesAnyItem(StackView stack) {
		for (ItemRef item : items) {
			if (item.matches(stack)) {
				return true;
			}
		}
		return false;
	}
}
