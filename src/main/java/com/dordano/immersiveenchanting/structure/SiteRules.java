package com.dordano.immersiveenchanting.structure;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Where a library may stand, as pure functions of {@link SiteFacts}.
 */
public final class SiteRules {
	/**
	 * Reasons a site is refused, or {@link #PASS}.
	 */
	public enum Verdict {
		PASS,
		WATER_OR_LAVA,
		STRUCTURE,
		WRONG_BIOME,
		TOO_CLOSE,
		NOT_END_STONE
	}

	/**
	 * The smallest distance from world 0, 0 at which an end library will stand.
	 */
	static final double END_MIN_DISTANCE = 1024.0D;

	/**
	 * The biomes that may carry a site, by registry name.
	 */
	private static final Set<String> DESERT_BIOMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
		"minecraft:desert",
		"minecraft:desert_hills"
	)));
	private static final Set<String> JUNGLE_BIOMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
		"minecraft:jungle",
		"minecraft:jungle_hills",
		"minecraft:jungle_edge"
	)));

	private SiteRules() {}

	/** Whether {@code type} may stand where {@code facts} were read. */
	static boolean allows(LibraryType type, SiteFacts facts) {
		return verdict(type, facts) == Verdict.PASS;
	}

	/**
	 * Why not, or {@link Verdict#PASS}.
	 */
	static Verdict verdict(LibraryType type, SiteFacts facts) {
		// Water, lava and structure checks run before the type checks, so they take precedence. A
		// flooded desert site reports WATER_OR_LAVA even if its biome is wrong.
		if (facts.waterOrLava()) {
			return Verdict.WATER_OR_LAVA;
		}
		if (facts.structureOverlap()) {
			return Verdict.STRUCTURE;
		}
		switch (type) {
			case DESERT:
			case JUNGLE:
				return allowsBiome(type, facts.centreBiome()) ? Verdict.PASS : Verdict.WRONG_BIOME;
			case END:
				// Distance is checked before end stone. The comparison is strict, so exactly 1024
				// passes.
				if (facts.distanceFromOrigin() < END_MIN_DISTANCE) {
					return Verdict.TOO_CLOSE;
				}
				return facts.endStoneUnderCentre() ? Verdict.PASS : Verdict.NOT_END_STONE;
			// This is unreachable for the current types, but any new type is refused as
			// WRONG_BIOME.
			default:
				return Verdict.WRONG_BIOME;
		}
	}

	/**
	 * Whether {@code biome}, by its registry name, is one a library of {@code type}
	 * may stand over.
	 */
	public static boolean allowsBiome(LibraryType type, String biome) {
		// Biome names must match exactly; END and any other type always get false.
		switch (type) {
			case DESERT:
				return DESERT_BIOMES.contains(biome);
			case JUNGLE:
				return JUNGLE_BIOMES.contains(biome);
			default:
				return false;
		}
	}
}
