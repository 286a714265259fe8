package com.dordano.immersiveenchanting.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.function.Function;

/**
 * The library grid: cells are {@code spacing} chunks square, and each cell owns
 * {@link #CANDIDATES_PER_CELL} candidate sites in rank order. Seeding is by cell, so the
 * candidate list of a cell is the same whichever chunk asks for it.
 */
public final class LibraryGrid {
    static final int CANDIDATES_PER_CELL = 8;

    private LibraryGrid() {
    }

    /**
     * Candidate sites for one cell, in rank order. The per-candidate rotation is derived
     * from the absolute candidate position, not a shared stream, so each site's rotation
     * is independent of how its neighbours draw.
     */
    public static List<LibrarySite> candidates(long seed, LibraryType type, int cellX, int cellZ) {
        Random random = new Random(seedFor(seed, cellX, cellZ, type.salt()));
        // nextInt needs a positive bound, so spacing must exceed separation. Candidates fall in
        // the cell's first window chunks; with spacing 32 and separation 8 that is offsets 0..23.
        int window = type.spacing() - type.separation();
        List<LibrarySite> sites = new ArrayList<>(CANDIDATES_PER_CELL);
        // Two candidates may draw the same chunk; each still keeps its own index.
        for (int i = 0; i < CANDIDATES_PER_CELL; i++) {
            int chunkX = cellX * type.spacing() + random.nextInt(window);
            int chunkZ = cellZ * type.spacing() + random.nextInt(window);
            sites.add(new LibrarySite(chunkX, chunkZ,
                    LibrarySite.rotationFor(seed, type, chunkX, chunkZ)));
        }
        return sites;
    }

    /** Cell containing the chunk. */
    static int cellOf(int chunk, int spacing) {
        // floorDiv puts chunk -1 in cell -1 for any spacing.
        return Math.floorDiv(chunk, spacing);
    }

    /**
     * Pure resolver: the first candidate, in rank order, whose facts the rules allow.
     */
    static Optional<LibrarySite> resolve(long seed, LibraryType type, int cellX, int cellZ,
            Function<LibrarySite, SiteFacts> factsFor) {
        for (LibrarySite site : candidates(seed, type, cellX, cellZ)) {
            if (SiteRules.allows(type, factsFor.apply(site))) {
                return Optional.of(site);
            }
        }
        return Optional.empty();
    }

    // mixes the world seed, a position and a salt into one random seed
    static long seedFor(long seed, int x, int z, int salt) {
        // The casts make the products long before multiplying. Overflow wraps silently, which is
        // acceptable for a seed.
        return (long) x * 341873128712L + (long) z * 132897987541L + seed + salt;
    }
}
