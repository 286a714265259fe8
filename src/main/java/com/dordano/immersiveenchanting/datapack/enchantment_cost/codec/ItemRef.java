package com.dordano.immersiveenchanting.datapack.enchantment_cost.codec;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.StackView;

/**
 * A single item a cost accepts, with the metadata it must match.
 */
final class ItemRef {

	private final String id;
	private final int meta;

	private ItemRef(String id, int meta) {
		this.id = id;
		this.meta = meta;
	}

	/**
	 * Parses {@code namespace:item} or {@code namespace:item:meta}.
	 *
	 * @throws IllegalArgumentException when the text is not an item id
	 */
	static ItemRef parse(String text) {
		// The -1 limit keeps trailing empty parts, so "minecraft:wool:" reaches the metadata check
		// and fails instead of reading as metadata 0.
		String[] parts = text.split(":", -1);
		// "stone" and "a:b:c:d" are rejected; "minecraft:wool:14" gives id minecraft:wool with
		// metadata 14.
		boolean fits = parts.length >= 2 && parts.length <= 3
				&& !parts[0].isEmpty() && !parts[1].isEmpty();
		if (!fits) {
			throw new IllegalArgumentException("'" + text + "' is not an item id");
		}

		// With no metadata given, the reference matches metadata 0 only.
		int meta = 0;
		if (parts.length == 3) {
			try {
				meta = Integer.parseInt(parts[2]);
			}
			catch (NumberFormatException exception) {
				throw new IllegalArgumentException("'" + text + "' has a metadata that is not a number");
			}
			if (meta < 0) {
				throw new IllegalArgumentException("'" + text + "' has a negative metadata");
			}
		}
		return new ItemRef(parts[0] + ":" + parts[1], meta);
	}

	/**
	 * Rebuilds a reference from its already-validated parts, for the wire.
	 */
	static ItemRef of(String id, int meta) {
		return new ItemRef(id, meta);
	}

	int meta() {
		return meta;
	}

	String id() {
		return id;
	}

	/**
	 * Whether the stack is this item at exactly this metadata.
	 */
	boolean matches(StackView stack) {
		// Metadata must be equal; there is no wildcard value.
		return id.equals(stack.itemId()) && meta == stack.meta();
	}
}
