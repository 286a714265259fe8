package com.dordano.immersiveenchanting.upgrade;

/**
 * One upgrade step between two enchantments.
 */
public final class TierUpgrade {
	private final String fromId;
	private final String toId;
	private final int resultLevel;

	/**
	 * Both ids must be non-null, because equals and hashCode dereference them.
	 */
	public TierUpgrade(String fromId, String toId, int resultLevel) {
		this.fromId = fromId;
		this.toId = toId;
		this.resultLevel = resultLevel;
	}

	/** The enchantment that gets used up. */
	public String fromId() {
		return fromId;
	}

	/** The enchantment that comes out the other side. */
	public String toId() {
		return toId;
	}

	/** The level the new enchantment lands at. */
	public int resultLevel() {
		return resultLevel;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof TierUpgrade)) {
			return false;
		}
		TierUpgrade that = (TierUpgrade) other;
		return fromId.equals(that.fromId) && toId.equals(that.toId) && resultLevel == that.resultLevel;
	}

	@Override
	public int hashCode() {
		// This hashes the same three fields that equals compares.
		return (fromId.hashCode() * 31 + toId.hashCode()) * 31 + resultLevel;
	}

	@Override
	public String toString() {
		// Renders as, for example, "a -> b at 2".
		return fromId + " -> " + toId + " at " + resultLevel;
	}
}
