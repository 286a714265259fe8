package com.dordano.immersiveenchanting.structure;

/**
 * Everything the rules ask about a site, gathered once so the rules stay pure.
 *
 * <p>Lists each fact rather than carrying a world around, so the rules can be
 * tested without a world.
 */
public final class SiteFacts {
	/**
	 * These fields are read by SiteRules. The distance getter is package-private and the rest are
	 * public.
	 */
	private final String centreBiome;
	private final boolean waterOrLava;
	private final double distanceFromOrigin;
	private final boolean endStoneUnderCentre;
	private final boolean structureOverlap;

	/**
	 * The constructor is package-private, so only this package builds facts. Every field is final
	 * and set once.
	 */
	SiteFacts(String centreBiome, boolean waterOrLava, double distanceFromOrigin,
	          boolean endStoneUnderCentre, boolean structureOverlap) {
		this.centreBiome = centreBiome;
		this.waterOrLava = waterOrLava;
		this.distanceFromOrigin = distanceFromOrigin;
		this.endStoneUnderCentre = endStoneUnderCentre;
		this.structureOverlap = structureOverlap;
	}

	/** The biome at the centre, as its registry name. */
	public String centreBiome() { return centreBiome; }

	/** Whether the surface at the centre is water or lava. */
	public boolean waterOrLava() { return waterOrLava; }

	/** How far the centre is from world 0, 0. */
	double distanceFromOrigin() { return distanceFromOrigin; }

	/** Whether the surface block at the centre is end stone. */
	public boolean endStoneUnderCentre() { return endStoneUnderCentre; }

	/** Whether the footprint overlaps one of the checked structures. */
	public boolean structureOverlap() { return structureOverlap; }
}
