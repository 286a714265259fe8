package com.dordano.immersiveenchanting.upgrade;

import java.util.Collection;
import java.util.Optional;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

/**
 * The one test for whether two enchantments can share an item.
 */
public final class Clashes {
	private Clashes() {}

	/**
	 * Whether {@code candidateId} cannot appear on an item carrying {@code itemIds},
	 * never counting {@code ignoredId} against it.
	 */
	public static boolean clashes(String candidateId, Collection<String> itemIds,
	                              @Nullable String ignoredId, BiPredicate<String, String> compatible) {
		return firstClash(candidateId, itemIds, ignoredId, compatible).isPresent();
	}

	/**
	 * As {@link #clashes}, but naming the enchantment that clashes.
	 */
	public static Optional<String> firstClash(String candidateId, Collection<String> itemIds,
	                                          @Nullable String ignoredId, BiPredicate<String, String> compatible) {
		for (String id : itemIds) {
			// The candidate itself is skipped, and so is ignoredId. A null ignoredId matches
			// nothing, so nothing is ignored.
			if (id.equals(candidateId) || id.equals(ignoredId)) {
				continue;
			}
			// The candidate is always passed first. When several ids clash, the one named depends
			// on the collection's iteration order.
			if (!compatible.test(candidateId, id)) {
				return Optional.of(id);
			}
		}
		return Optional.empty();
	}
}
