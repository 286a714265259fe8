// Stand-in for Minecraft 1.12.2 (not the game's code): an immutable block position.
package net.minecraft.util.math;

import java.util.ArrayList;
import java.util.List;

public class BlockPos {
    public static final BlockPos field_177992_a = new BlockPos(0, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos(double x, double y, double z) {
        this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int func_177958_n() {
        return x;
    }

    public int func_177956_o() {
        return y;
    }

    public int func_177952_p() {
        return z;
    }

    public BlockPos func_177982_a(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos func_185334_h() {
        return this;
    }

    public double func_177951_i(BlockPos other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Every position in the box between the two corners, inclusive. */
    public static Iterable<BlockPos> func_177980_a(BlockPos from, BlockPos to) {
        List<BlockPos> positions = new ArrayList<>();
        // This runs x fastest, then z, then y, and builds the whole list at once. Minecraft's
        // version steps y before z and yields positions lazily, so it gives the same positions in
        // another order.
        for (int py = Math.min(from.y, to.y); py <= Math.max(from.y, to.y); py++) {
            for (int pz = Math.min(from.z, to.z); pz <= Math.max(from.z, to.z); pz++) {
                for (int px = Math.min(from.x, to.x); px <= Math.max(from.x, to.x); px++) {
                    positions.add(new BlockPos(px, py, pz));
                }
            }
        }
        return positions;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BlockPos)) {
            return false;
        }
        BlockPos pos = (BlockPos) other;
        return x == pos.x && y == pos.y && z == pos.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
