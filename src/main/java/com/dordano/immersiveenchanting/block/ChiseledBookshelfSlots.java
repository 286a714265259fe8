package com.dordano.immersiveenchanting.block;

import net.minecraft.util.EnumFacing;

/**
 * Geometry helper for mapping face raycast hits onto chiseled bookshelf
 * slots. Slots form three columns, leftmost first for the viewing side,
 * in two rows, top row first.
 */
public final class ChiseledBookshelfSlots {
    private static final int COLUMNS = 3;
    private static final int ROWS = 2;

    private ChiseledBookshelfSlots() {}

    /** Returns a slot in [0, 6), or -1 when the hit face is not the front. */
    public static int slotAt(EnumFacing facing, EnumFacing face,
                             double hitX, double hitY, double hitZ) {
        if (face != facing) return -1;
        double viewerX;
        switch (facing) {
            // A viewer facing the north face sees x grow to the left, so x is mirrored to make
            // column 0 the leftmost.
            case NORTH: viewerX = 1 - hitX; break;
            case SOUTH: viewerX = hitX; break;
            case WEST: viewerX = hitZ; break;
            // Covers EAST, where z grows to the viewer's left.
            default: viewerX = 1 - hitZ; break;
        }
        // Clamping keeps a hit on the edge at 1.0 in the last column instead of index 3.
        int column = clamp((int) Math.floor(viewerX * COLUMNS), COLUMNS);
        int row = clamp((int) Math.floor((1.0 - hitY) * ROWS), ROWS);
        // Example: viewerX 0.5 and hitY 0.25 give column 1, row 1, slot 4.
        return column + row * COLUMNS;
    }

    private static int clamp(int index, int upperExclusive) {
        return Math.max(0, Math.min(upperExclusive - 1, index));
    }
}
