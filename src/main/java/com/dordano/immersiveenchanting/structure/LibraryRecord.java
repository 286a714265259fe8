/*
 * Holds one library's type, template origin, rotation and build state as an immutable value that
 * round-trips through NBT. A new record starts pending, and marking it built produces a
 * replacement record instead of changing this one.
 */
package com.dordano.immersiveenchanting.structure;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;

/** One registered site: which grid, where the template goes, how it is turned. */
public final class LibraryRecord {
    /** {@code PENDING}: registered, not yet built. {@code BUILT}: placed and stocked. */
    public enum State { PENDING, BUILT }

    /**
     * toNbt and fromNbt share these keys; renaming one stops saved records from loading.
     */
    private static final String TYPE = "type";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String Z = "z";
    private static final String ROTATION = "rotation";
    private static final String STATE = "state";

    private final LibraryType type;
    private final BlockPos origin;
    private final Rotation rotation;
    private final State state;

    /**
     * The generator passes an origin at y 0, because the real height is known only at build time.
     */
    public LibraryRecord(LibraryType type, BlockPos origin, Rotation rotation) {
        this(type, origin, rotation, State.PENDING);
    }

    private LibraryRecord(LibraryType type, BlockPos origin, Rotation rotation, State state) {
        this.type = type;
        this.origin = origin;
        this.rotation = rotation;
        this.state = state;
    }

    public LibraryType type() {
        return type;
    }

    public BlockPos origin() {
        return origin;
    }

    public Rotation rotation() {
        return rotation;
    }

    public State state() {
        return state;
    }

    /** A built copy of this record with the origin it was placed at. */
    LibraryRecord built(BlockPos builtOrigin) {
        // Keeps the type and rotation but takes the new origin, which carries the floor height.
        return new LibraryRecord(type, builtOrigin, rotation, State.BUILT);
    }

    /**
     * Rotation and state are stored by enum name, and the type by its id.
     */
    NBTTagCompound toNbt() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a(TYPE, type.id());
        tag.func_74768_a(X, origin.func_177958_n());
        tag.func_74768_a(Y, origin.func_177956_o());
        tag.func_74768_a(Z, origin.func_177952_p());
        tag.func_74778_a(ROTATION, rotation.name());
        tag.func_74778_a(STATE, state.name());
        return tag;
    }

    /**
     * Reverses toNbt; a missing or unknown rotation or state name makes valueOf throw
     * IllegalArgumentException.
     */
    static LibraryRecord fromNbt(NBTTagCompound tag) {
        return new LibraryRecord(
                LibraryType.byId(tag.func_74779_i(TYPE)),
                new BlockPos(tag.func_74762_e(X), tag.func_74762_e(Y), tag.func_74762_e(Z)),
                Rotation.valueOf(tag.func_74779_i(ROTATION)),
                State.valueOf(tag.func_74779_i(STATE)));
    }
}
