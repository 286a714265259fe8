package com.dordano.immersiveenchanting.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/**
 * Reads the facts {@link SiteRules} asks about, out of a live world.
 */
public final class SiteFactsReader {
	/**
	 * The overworld structures a library must not sit on, by the names the world
	 * itself keeps.
	 */
	private static final String[] OVERWORLD_STRUCTURES = {
		"Village", "Temple", "Mansion", "Monument", "Stronghold"
	};

	/** The structures a library in the end must not sit on. */
	private static final String[] END_STRUCTURES = {"EndCity"};

	/** Height used only to look up the biome at the centre column. */
	private static final int BIOME_Y = 64;

	/** The probe spacing across a footprint, in blocks. */
	private static final int SAMPLE_STEP = 4;

	/** The probed slab's bottom. */
	private static final int SAMPLE_MIN_Y = 40;

	/** The probed slab's top. */
	private static final int SAMPLE_MAX_Y = 160;

	/** The vertical probe spacing, in blocks. */
	private static final int SAMPLE_Y_STEP = 8;

	private SiteFactsReader() {}

	/** Reads what the rules ask about {@code site}, in whatever dimension {@code world} is. */
	public static SiteFacts read(WorldServer world, LibrarySite site, LibraryType type) {
		int x = site.centreX();
		int z = site.centreZ();
		// BIOME_Y only picks the column for the biome lookup.
		String biome = world.func_180494_b(new BlockPos(x, BIOME_Y, z)).getRegistryName().toString();

		IBlockState surface = surface(world, x, z);
		Material material = surface.func_185904_a();
		boolean waterOrLava = material == Material.field_151586_h
			|| material == Material.field_151587_i;

		boolean endStone = surface.func_177230_c() == Blocks.field_150377_bs;

		// The ints are widened to double before squaring. At x = 50000, x * x as an int would
		// overflow past 2147483647.
		double distance = Math.sqrt((double) x * x + (double) z * z);

		return new SiteFacts(
			biome,
			waterOrLava,
			distance,
			endStone,
			overlapsStructure(world, site, type)
		);
	}

	/**
	 * The topmost block that is not air or foliage, or air if the column has none.
	 */
	private static IBlockState surface(WorldServer world, int x, int z) {
		// This scans up to 256 block reads per column. Skipped materials never count as the
		// surface.
		for (int y = 255; y >= 0; y--) {
			IBlockState state = world.func_180495_p(new BlockPos(x, y, z));
			Material material = state.func_185904_a();
			if (material == Material.field_151579_a
				|| material == Material.field_151584_j
				|| material == Material.field_151575_d
				|| material == Material.field_151585_k
				|| material == Material.field_151582_l) {
				continue;
			}
			return state;
		}
		// A column with nothing solid reports air, which is neither water, lava nor end stone.
		return Blocks.field_150350_a.func_176223_P();
	}

	private static boolean overlapsStructure(WorldServer world, LibrarySite site, LibraryType type) {
		// END checks only its own list; every other type checks the overworld list.
		String[] checked = type == LibraryType.END ? END_STRUCTURES : OVERWORLD_STRUCTURES;
		for (BlockPos pos : overlapSamples(site)) {
			for (String structure : checked) {
				// Returns on the first hit, so the cost is up to samples times structure names.
				if (world.func_72863_F().func_193413_a(world, structure, pos)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Where the structure check probes the footprint: a grid across it, edges and
	 * centre included, at every height step of the slab.
	 */
	static List<BlockPos> overlapSamples(LibrarySite site) {
		int minX = site.chunkX() * 16;
		int minZ = site.chunkZ() * 16;
		// The footprint starts at the chunk's corner and spans the rotated size.
		int maxX = minX + LibrarySite.sizeX(site.rotation()) - 1;
		int maxZ = minZ + LibrarySite.sizeZ(site.rotation()) - 1;

		// Example: with a size of 20 the axis is min, +4, +8, +12, +16, +19. Adding the centre
		// gives 7 values.
		List<Integer> xs = axis(minX, maxX);
		// The centre may duplicate an axis value; that only repeats a probe.
		xs.add(site.centreX());
		List<Integer> zs = axis(minZ, maxZ);
		zs.add(site.centreZ());

		List<BlockPos> samples = new ArrayList<BlockPos>();
		for (int x : xs) {
			for (int z : zs) {
				// The heights are 40, 48 … 160, so there are 16 layers per column.
				for (int y = SAMPLE_MIN_Y; y <= SAMPLE_MAX_Y; y += SAMPLE_Y_STEP) {
					samples.add(new BlockPos(x, y, z));
				}
			}
		}
		return samples;
	}

	/** One axis of {@link #overlapSamples}, corners included. */
	private static List<Integer> axis(int min, int max) {
		List<Integer> values = new ArrayList<Integer>();
		for (int v = min; v < max; v += SAMPLE_STEP) {
			values.add(v);
		}
		// The far edge is always included, even when the step would miss it; if min equals max, it
		// is the only value.
		values.add(max);
		return values;
	}
}
