package com.dordano.immersiveenchanting.upgrade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The upgrade list, filtered and indexed, ready to ask.
 */
public final class UpgradeRules {
	/** With nothing declared, nothing is upgraded. */
	public static final UpgradeRules NONE = new UpgradeRules(Collections.emptyList());

	private static final String VANILLA_PREFIX = "minecraft:";

	/** The upgrades that passed {@link #isKept}. */
	private final List<TierUpgrade> kept;

	/** One upgrade per source. */
	private final Map<String, TierUpgrade> bySource;

	/** Everything any step lands on. */
	private final Set<String> upgradeOnly;

	public UpgradeRules(List<TierUpgrade> upgrades) {
		List<TierUpgrade> rows = new ArrayList<>();
		Map<String, TierUpgrade> map = new HashMap<>();
		Set<String> targets = new HashSet<>();

		for (TierUpgrade upgrade : upgrades) {
			if (!isKept(upgrade)) {
				continue;
			}
			rows.add(upgrade);
			// Targets come from every kept row, but bySource keeps only the first row per source.
			// A target reached only by a later duplicate counts as upgrade-only yet has no
			// fallback.
			targets.add(upgrade.toId());
			// First one wins if two name the same source.
			map.putIfAbsent(upgrade.fromId(), upgrade);
		}

		this.kept = Collections.unmodifiableList(rows);
		this.bySource = map;
		this.upgradeOnly = targets;
	}

	/** The kept upgrades. */
	public List<TierUpgrade> upgrades() {
		return kept;
	}

	/**
	 * Drops upgrades into vanilla enchantments, upgrades into themselves, and result
	 * levels below one.
	 */
	private static boolean isKept(TierUpgrade upgrade) {
		// A target under the "minecraft:" prefix is dropped, as are self-upgrades and result
		// levels below 1.
		return !upgrade.toId().startsWith(VANILLA_PREFIX)
			&& !upgrade.fromId().equals(upgrade.toId())
			&& upgrade.resultLevel() >= 1;
	}

	/** Whether some upgrade lands on this enchantment. */
	public boolean isUpgradeOnly(String enchantmentId) {
		return upgradeOnly.contains(enchantmentId);
	}

	/**
	 * Whether {@code enchantmentId} may be bought directly.
	 */
	public boolean allowsDirectPurchase(String enchantmentId, int equippedLevel) {
		// Holding some already makes it purchasable; otherwise upgrade targets are refused.
		return equippedLevel > 0 || !isUpgradeOnly(enchantmentId);
	}

	/**
	 * The source that comes back once the last level of {@code enchantmentId} is
	 * removed, if any upgrade leads into it.
	 */
	public Optional<String> fallbackAfterRemoving(String enchantmentId, int equippedLevel) {
		// Only a single remaining level triggers a fallback.
		if (equippedLevel != 1) {
			return Optional.empty();
		}
		// This scans every upgrade on each call. Natural string order makes the choice stable: of
		// "b:x" and "a:y", "a:y" comes back.
		return bySource.values().stream()
			.filter(upgrade -> upgrade.toId().equals(enchantmentId))
			.map(TierUpgrade::fromId)
			// Several sources may lead to the same target; pick one deterministically.
			.sorted()
			.findFirst();
	}

	public Optional<TierUpgrade> upgradeFor(String enchantmentId, int equippedLevel, int maxLevel) {
		// An equipped level at or above the max qualifies, including levels over the max.
		if (equippedLevel < maxLevel) {
			return Optional.empty();
		}
		return Optional.ofNullable(bySource.get(enchantmentId));
	}

	/**
	 * Whether the {@code equipped} enchantments back an upgrade into {@code toId} at
	 * {@code level}.
	 */
	public boolean isValidUpgrade(Map<String, Integer> equipped, Map<String, Integer> maxLevels, String toId, int level) {
		return upgradeInto(equipped, maxLevels, toId, level).isPresent();
	}

	/**
	 * The upgrade step the {@code equipped} enchantments allow into {@code toId} at
	 * {@code level}, if any.
	 */
	public Optional<TierUpgrade> upgradeInto(Map<String, Integer> equipped, Map<String, Integer> maxLevels, String toId, int level) {
		for (Map.Entry<String, Integer> entry : equipped.entrySet()) {
			Integer max = maxLevels.get(entry.getKey());
			// Enchantments with no known max are skipped and can never back an upgrade.
			if (max == null) {
				continue;
			}
			Optional<TierUpgrade> upgrade = upgradeFor(entry.getKey(), entry.getValue(), max);
			if (upgrade.isPresent()
				&& upgrade.get().toId().equals(toId)
				&& upgrade.get().resultLevel() == level) {
				// The first match in the equipped map's iteration order wins.
				return upgrade;
			}
		}
		return Optional.empty();
	}
}
