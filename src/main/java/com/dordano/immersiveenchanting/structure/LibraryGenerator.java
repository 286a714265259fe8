package com.dordano.immersiveenchanting.structure;

import java.util.List;
import java.util.OptionalInt;
import java.util.Random;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraftforge.fml.common.IWorldGenerator;

/**
 * Judges every candidate site whose footprint centre lies in a newly generated chunk. The
 * ledger keeps each verdict by candidate index; the first passing candidate whose earlier
 * candidates are all judged registers a record.
 */
public final class LibraryGenerator implements IWorldGenerator {
    private static final int OVERWORLD = 0;
    private static final int END = 1;

    @Override
    public void generate(Random random, int chunkX, int chunkZ, World world,
            IChunkGenerator chunkGenerator, IChunkProvider chunkProvider) {
        if (!(world instanceof WorldServer)) return;
        for (LibraryType type : typesIn(world.field_73011_w.getDimension())) {
            judgeChunk((WorldServer) world, type, chunkX, chunkZ);
        }
    }

    /** The library types generated in each dimension. */
    static LibraryType[] typesIn(int dimension) {
        switch (dimension) {
            // Dimension 0 gets two independent grids, one per type.
            case OVERWORLD: return new LibraryType[] {LibraryType.DESERT, LibraryType.JUNGLE};
            case END: return new LibraryType[] {LibraryType.END};
            // Other dimensions get no libraries.
            default: return new LibraryType[0];
        }
    }

    private static void judgeChunk(WorldServer world, LibraryType type, int chunkX, int chunkZ) {
        int cellX = LibraryGrid.cellOf(chunkX, type.spacing());
        int cellZ = LibraryGrid.cellOf(chunkZ, type.spacing());
        List<LibrarySite> candidates = LibraryGrid.candidates(world.func_72905_C(), type, cellX, cellZ);
        LibraryCells cells = LibraryCells.of(world);
        boolean judged = false;
        for (int k = 0; k < candidates.size(); k++) {
            LibrarySite site = candidates.get(k);
            // Each candidate is judged only from the chunk holding its footprint centre, so it is
            // judged once, when that chunk generates.
            if (centreChunk(site.centreX()) != chunkX || centreChunk(site.centreZ()) != chunkZ) {
                continue;
            }
            cells.record(type, cellX, cellZ, k,
                    SiteRules.verdict(type, SiteFactsReader.read(world, site, type)));
            judged = true;
        }
        if (!judged) return; // only a centre chunk can complete a cell
        // Candidate order is the tie-break: a later passer waits until every earlier one is
        // a known fail, so the registered site cannot depend on which chunk generated first.
        OptionalInt winner = LibraryCells.firstPassing(cells.verdicts(type, cellX, cellZ));
        if (winner.isPresent()) {
            LibrarySite site = candidates.get(winner.getAsInt());
            // Once a cell has a winner, every later centre chunk re-derives the same winner; add
            // then returns the existing record instead of duplicating it. The y of 0 is
            // provisional, and the builder takes the real height from the surface.
            LibraryRecords.of(world).add(new LibraryRecord(type,
                    new BlockPos(site.chunkX() * 16, 0, site.chunkZ() * 16), site.rotation()));
        }
    }

    private static int centreChunk(int blockCoordinate) {
        // floorDiv puts block -1 in chunk -1 rather than chunk 0.
        return Math.floorDiv(blockCoordinate, 16);
    }
}
