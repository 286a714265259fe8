package com.dordano.immersiveenchanting.structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

/**
 * The per-world registry of every registered library; the generator adds its
 * registrations to it.
 */
public final class LibraryRecords extends WorldSavedData {
    /** the name under which the records persist in the world data */
    public static final String NAME = "immersiveenchanting_libraries";

    private static final String LIBRARIES = "libraries";

    private final List<LibraryRecord> records = new ArrayList<>();

    public LibraryRecords(String name) {
        super(name);
    }

    public static LibraryRecords of(World world) {
        MapStorage storage = world.getPerWorldStorage();
        LibraryRecords data = (LibraryRecords) storage.func_75742_a(LibraryRecords.class, NAME);
        if (data == null) {
            data = new LibraryRecords(NAME);
            storage.func_75745_a(NAME, data);
        }
        return data;
    }

    /**
     * Registers the record unless this grid already has one at its origin's x and z.
     * Returns the record registered for that site either way.
     */
    public LibraryRecord add(LibraryRecord record) {
        LibraryRecord existing = find(record.type(), record.origin());
        if (existing != null) return existing;
        records.add(record);
        func_76185_a();
        return record;
    }

    /** The record registered for this grid at {@code origin}'s x and z, or null. */
    public LibraryRecord find(LibraryType type, BlockPos origin) {
        for (LibraryRecord record : records) {
            BlockPos at = record.origin();
            if (record.type() == type && at.func_177958_n() == origin.func_177958_n()
                    && at.func_177952_p() == origin.func_177952_p()) {
                return record;
            }
        }
        return null;
    }

    public List<LibraryRecord> all() {
        // A snapshot copy, so later registrations do not show through and callers cannot change
        // the list.
        return Collections.unmodifiableList(new ArrayList<>(records));
    }

    /** Marks a record built with its placed origin; records are immutable, the registry swaps in. */
    void markBuilt(LibraryRecord pending, BlockPos origin) {
        for (int i = 0; i < records.size(); i++) {
            // Matching is by reference: pending must be the very instance held here, or nothing
            // changes.
            if (records.get(i) == pending) {
                records.set(i, pending.built(origin));
                func_76185_a();
                return;
            }
        }
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Replaces the whole list, so loading twice does not duplicate records.
        records.clear();
        NBTTagList list = nbt.func_150295_c(LIBRARIES, 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            records.add(LibraryRecord.fromNbt(list.func_150305_b(i)));
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound compound) {
        NBTTagList list = new NBTTagList();
        for (LibraryRecord record : records) {
            list.func_74742_a(record.toNbt());
        }
        compound.func_74782_a(LIBRARIES, list);
        return compound;
    }
}
