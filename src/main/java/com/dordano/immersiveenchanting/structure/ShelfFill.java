package com.dordano.immersiveenchanting.structure;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.util.math.BlockPos;

/**
 * What one shelf can yield, and the chance of each.
 *
 * <p>A positional seed keeps the dressing stable however often the state loads.
 */
final class ShelfFill {
	/**
	 * What a shelf can turn out.
	 */
	enum Yield {
		ANCIENT_BOOK, BOOK,
		ARCANE_MEMORIES, BIBLIOCLASM,
		NOTHING
	}

	/** One slot's yield and the chance that it is present. */
	static final class Entry {
		private final Yield yield;
		private final double chance;

		/**
		 * The chance is not range-checked here.
		 */
		Entry(Yield yield, double chance) {
			this.yield = yield;
			this.chance = chance;
		}

		Yield yield() { return yield; }

		/** Chance against an empty outcome. */
		double chance() { return chance; }
	}

	/**
	 * Slot first, then whether it holds its yield — so every entry here is a direct
	 * chance.
	 */
	private static final List<Entry> ENTRIES = Collections.unmodifiableList(Arrays.asList(
		new Entry(Yield.ANCIENT_BOOK, 0.04D),
		new Entry(Yield.BOOK, 0.40D),
		new Entry(Yield.ARCANE_MEMORIES, 0.001D),
		new Entry(Yield.BIBLIOCLASM, 0.001D)
	));

	/** Mixes the block position into the world seed. */
	private static final long POSITION_MIX = -7046029254386353131L;

	private ShelfFill() {}

	static List<Entry> entries() {
		return ENTRIES;
	}

	/** Rolls one slot against the default table. */
	static Yield rollSlot(Random random) {
		return roll(ENTRIES, random);
	}

	/**
	 * The shelf's own stream, as a pure function of the world seed and the slot.
	 * The same slot seeds the same yield however often it is loaded.
	 */
	static Random random(long worldSeed, BlockPos pos) {
		// Multiplication binds before XOR, so the mixed position is XORed into the world seed. The
		// same seed and position always give the same stream.
		return new Random(worldSeed ^ pos.func_177986_g() * POSITION_MIX);
	}

	/** A slot first, then whether it holds its yield — so every entry is a direct chance. */
	static Yield roll(List<Entry> entries, Random random) {
		// A slot is picked uniformly first, so a yield's overall odds are its chance divided by
		// the entry count: BOOK is 0.40 / 4 = 0.10, and ANCIENT_BOOK is 0.04 / 4 = 0.01. An empty
		// list makes nextInt throw.
		Entry entry = entries.get(random.nextInt(entries.size()));
		// The strict less-than means a chance of 0 never yields and 1.0 always does. Swapping the
		// two random calls would change every seeded shelf.
		return random.nextDouble() < entry.chance ? entry.yield : Yield.NOTHING;
	}
}
