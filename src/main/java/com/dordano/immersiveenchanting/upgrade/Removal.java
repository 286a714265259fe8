package com.dordano.immersiveenchanting.upgrade;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

/**
 * What stripping one level of an enchantment leaves behind — which is not always
 * nothing: removing the last level of an upgrade target can bring its source back.
 */
public final class Removal {
	private Removal() {}

	/**
	 * The state {@code item} settles into once one level of {@code removedId} is
	 * stripped: what was taken off, and what has arrived to take its place.
	 */
	public static Map<String, Integer> after(Map<String, Integer> item, String removedId, UpgradeRules rules,
	                                         ToIntFunction<String> maxLevel, BiPredicate<String, String> compatible) {
		// Works on a copy, so the caller's map is untouched and the insertion order is kept.
		Map<String, Integer> result = new LinkedHashMap<>(item);
		// A missing or non-positive level falls through both branches and returns an unchanged
		// copy.
		int level = item.getOrDefault(removedId, 0);

		if (level > 1) {
			// Losing the top level leaves the enchantment itself, one level weaker.
			result.put(removedId, level - 1);
			return result;
		}
		if (level == 1) {
			result.remove(removedId);
			// The outcome is computed from the original item, where removedId is still present;
			// the clash test ignores it explicitly.
			Outcome outcome = outcome(item, removedId, rules, maxLevel, compatible);
			if (outcome.kind() == Outcome.Kind.COMES_BACK) {
				// The source returns at its max level. If the item already holds the source, its
				// level is overwritten.
				result.put(outcome.sourceId(), outcome.sourceLevel());
			}
		}
		return result;
	}

	/**
	 * What removing one level of {@code removedId} would bring back, reported rather
	 * than performed.
	 */
	public static Outcome outcome(Map<String, Integer> item, String removedId, UpgradeRules rules,
	                              ToIntFunction<String> maxLevel, BiPredicate<String, String> compatible) {
		// Only the last level can bring a source back; a higher level only steps down.
		if (item.getOrDefault(removedId, 0) != 1) {
			return Outcome.nothing();
		}
		Optional<String> source = rules.fallbackAfterRemoving(removedId, 1);
		if (!source.isPresent()) {
			return Outcome.nothing();
		}
		// The source comes back at its full max level, not at the level that was upgraded away.
		int sourceLevel = maxLevel.applyAsInt(source.get());

		// The fallback has to clear the same clash test a purchase would, ignoring the
		// enchantment being removed.
		Optional<String> clash = Clashes.firstClash(source.get(), item.keySet(), removedId, compatible);
		if (clash.isPresent()) {
			return Outcome.clashes(source.get(), sourceLevel, clash.get());
		}
		return Outcome.comesBack(source.get(), sourceLevel);
	}

	/** What taking one level off an item leaves behind. */
	public static final class Outcome {
		public enum Kind {
			/** Nothing comes back. */
			NOTHING,
			/** The source tier comes back. */
			COMES_BACK,
			/** There is a source tier, but this item cannot have it. */
			CLASHES
		}

		private final Kind kind;
		@Nullable
		private final String sourceId;
		private final int sourceLevel;
		@Nullable
		private final String clashId;

		private Outcome(Kind kind, @Nullable String sourceId, int sourceLevel, @Nullable String clashId) {
			this.kind = kind;
			this.sourceId = sourceId;
			this.sourceLevel = sourceLevel;
			this.clashId = clashId;
		}

		static Outcome nothing() {
			// For NOTHING, the source is null and the level is 0.
			return new Outcome(Kind.NOTHING, null, 0, null);
		}

		static Outcome comesBack(String sourceId, int sourceLevel) {
			return new Outcome(Kind.COMES_BACK, sourceId, sourceLevel, null);
		}

		static Outcome clashes(String sourceId, int sourceLevel, String clashId) {
			return new Outcome(Kind.CLASHES, sourceId, sourceLevel, clashId);
		}

		public Kind kind() {
			return kind;
		}

		/** The source tier; present except for {@link Kind#NOTHING}. */
		@Nullable
		public String sourceId() {
			return sourceId;
		}

		public int sourceLevel() {
			return sourceLevel;
		}

		/** What stands in the source's way; only {@link Kind#CLASHES}. */
		@Nullable
		public String clashId() {
			return clashId;
		}

		@Override
		public boolean equals(Object other) {
			if (!(other instanceof Outcome)) {
				return false;
			}
			Outcome that = (Outcome) other;
			// All four fields take part, which matches hashCode.
			return kind == that.kind
				&& sourceLevel == that.sourceLevel
				&& Objects.equals(sourceId, that.sourceId)
				&& Objects.equals(clashId, that.clashId);
		}

		@Override
		public int hashCode() {
			return Objects.hash(kind, sourceId, sourceLevel, clashId);
		}

		@Override
		public String toString() {
			if (kind == Kind.NOTHING) {
				return "NOTHING";
			}
			// Example renderings are "COMES_BACK a 3" and "CLASHES a 3 b".
			String text = kind + " " + sourceId + " " + sourceLevel;
			return clashId == null ? text : text + " " + clashId;
		}
	}
}
