package com.dordano.immersiveenchanting.structure;

import java.util.Random;

import net.minecraft.util.Rotation;

/**
 * One candidate site: a chunk the grid picked and a rotation derived from the seed and that
 * chunk. The footprint starts at the chunk's corner, so its centre lies in the same chunk.
 */
public final class LibrarySite {
    /** Footprint size in the template's own x/z. */
    static final int FOOTPRINT_X = 19;
    /**
     * Turning by 90 or 270 degrees swaps these, making the footprint 21 by 19.
     */
    static final int FOOTPRINT_Z = 21;

    /** derives the rotation from the seed and the site, distinct from the identity salt */
    private static final int ROTATION_SALT = 7919;

    // the four quarter turns, in a fixed order so a seed always maps alike
    private static final Rotation[] ROTATIONS = {
            Rotation.NONE, Rotation.CLOCKWISE_90, Rotation.CLOCKWISE_180, Rotation.COUNTERCLOCKWISE_90};

    private final int chunkX;
    private final int chunkZ;
    private final Rotation rotation;

    public LibrarySite(int chunkX, int chunkZ, Rotation rotation) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.rotation = rotation;
    }

    public int chunkX() { return chunkX; }

    public int chunkZ() { return chunkZ; }

    public Rotation rotation() { return rotation; }

    /** Block x of the footprint centre: chunk corner plus half the rotated width. */
    public int centreX() {
        // With chunk 3 and no rotation, this is 48 + 9 = 57. After a quarter turn it is 48 + 10 =
        // 58; either way the centre stays in the chunk.
        return chunkX * 16 + sizeX(rotation) / 2;
    }

    /** Block z of the footprint centre: chunk corner plus half the rotated depth. */
    public int centreZ() {
        return chunkZ * 16 + sizeZ(rotation) / 2;
    }

    /**
     * The rotation for one site, a pure function of (world seed, type, chunk position).
     */
    static Rotation rotationFor(long seed, LibraryType type, int chunkX, int chunkZ) {
        // The extra salt keeps this stream apart from the cell's candidate stream, so the rotation
        // does not repeat the position draws.
        Random random = new Random(LibraryGrid.seedFor(seed, chunkX, chunkZ, type.salt() + ROTATION_SALT));
        return ROTATIONS[random.nextInt(ROTATIONS.length)];
    }

    // Map the four allowed rotation angles to Rotation constants.
    public static Rotation rotationOf(int degrees) {
        switch (degrees) {
            case 0: return Rotation.NONE;
            case 90: return Rotation.CLOCKWISE_90;
            case 180: return Rotation.CLOCKWISE_180;
            case 270: return Rotation.COUNTERCLOCKWISE_90;
            // Any angle other than a multiple of 90 in 0..270 yields null.
            default: return null;
        }
    }

    public static int degreesOf(Rotation rotation) {
        switch (rotation) {
            case CLOCKWISE_90: return 90;
            case CLOCKWISE_180: return 180;
            case COUNTERCLOCKWISE_90: return 270;
            // NONE maps to 0 through the default branch.
            default: return 0;
        }
    }

    public static int sizeX(Rotation rotation) {
        return swapsAxes(rotation) ? FOOTPRINT_Z : FOOTPRINT_X;
    }

    public static int sizeZ(Rotation rotation) {
        return swapsAxes(rotation) ? FOOTPRINT_X : FOOTPRINT_Z;
    }

    private static boolean swapsAxes(Rotation rotation) {
        return rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90;
    }
}
