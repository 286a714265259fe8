/*
 * Stores one verdict slot for each candidate site, per library type and grid cell, saved with the
 * world under a fixed name. Writes go through record, which fills a slot only once and marks the
 * data for saving. Reads through verdicts return a copy, and firstPassing turns such a copy into
 * the chosen candidate index.
 */
package com.dordano.immersiveenchanting.structure;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

/**
 * The per-cell verdict ledger: each candidate's verdict, kept under its candidate index.
 */
public final class LibraryCells extends WorldSavedData {
    public static final String NAME = "immersiveenchanting_library_cells";

    private static final String CELLS = "cells";
    private static final String TYPE = "type";
    private static final String X = "x";
    private static final String Z = "z";
    private static final String VERDICTS = "verdicts";

    /**
     * Keyed by type id, cell x and cell z joined with colons; each entry keeps its own coordinates
     * and type so that saving can rebuild the key.
     */
    private final Map<String, Verdicts> cells = new HashMap<>();

    public LibraryCells(String name) {
        super(name);
    }

    /**
     * Loads the ledger from per-world storage, or creates and registers an empty one on first use,
     * so later calls share one instance.
     */
    public static LibraryCells of(World world) {
        MapStorage storage = world.getPerWorldStorage();
        LibraryCells data = (LibraryCells) storage.func_75742_a(LibraryCells.class, NAME);
        if (data == null) {
            data = new LibraryCells(NAME);
            storage.func_75745_a(NAME, data);
        }
        return data;
    }

    /**
     * Scans the cell's verdicts front to back and returns the first passer's index, but only
     * once no earlier candidate is outstanding: a candidate that has not been judged yet could
     * still pass. An all-fail cell yields empty. Rank order is the tie-break.
     */
    public static OptionalInt firstPassing(SiteRules.Verdict[] verdicts) {
        // Example: a non-PASS verdict, then null, then PASS yields empty because candidate 1 is
        // still open; two non-PASS verdicts followed by PASS yield 2.
        for (int i = 0; i < verdicts.length; i++) {
            if (verdicts[i] == null) return OptionalInt.empty();
            if (verdicts[i] == SiteRules.Verdict.PASS) return OptionalInt.of(i);
        }
        return OptionalInt.empty();
    }

    /** Records one candidate's verdict; the first write wins. */
    void record(LibraryType type, int cellX, int cellZ, int candidate, SiteRules.Verdict verdict) {
        Verdicts known = cells.computeIfAbsent(key(type, cellX, cellZ), k -> new Verdicts(cellX, cellZ, type));
        // The candidate index must lie from 0 to CANDIDATES_PER_CELL minus 1; a repeat write is
        // ignored and does not mark the data for saving.
        if (known.verdicts[candidate] == null) {
            known.verdicts[candidate] = verdict;
            func_76185_a();
        }
    }

    /** The cell's verdicts, null where not judged yet. */
    public SiteRules.Verdict[] verdicts(LibraryType type, int cellX, int cellZ) {
        Verdicts known = cells.get(key(type, cellX, cellZ));
        // An unseen cell reads as a fresh all-null array and a known one is cloned, so callers
        // never change the stored verdicts.
        if (known == null) return new SiteRules.Verdict[LibraryGrid.CANDIDATES_PER_CELL];
        return known.verdicts.clone();
    }

    private static String key(LibraryType type, int cellX, int cellZ) {
        return type.id() + ":" + cellX + ":" + cellZ;
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Clearing first makes a reload replace earlier entries rather than merge with them.
        cells.clear();
        NBTTagList list = nbt.func_150295_c(CELLS, 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            LibraryType type = LibraryType.byId(tag.func_74779_i(TYPE));
            int cellX = tag.func_74762_e(X);
            int cellZ = tag.func_74762_e(Z);
            Verdicts known = new Verdicts(cellX, cellZ, type);
            NBTTagList verdicts = tag.func_150295_c(VERDICTS, 8);
            // Saved entries beyond the array are ignored and missing ones stay null; an empty
            // string restores a slot not yet judged.
            for (int k = 0; k < verdicts.func_74745_c() && k < known.verdicts.length; k++) {
                String name = verdicts.func_150307_f(k);
                known.verdicts[k] = name.isEmpty() ? null : SiteRules.Verdict.valueOf(name);
            }
            cells.put(key(type, cellX, cellZ), known);
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound compound) {
        NBTTagList list = new NBTTagList();
        for (Verdicts known : cells.values()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a(TYPE, known.type.id());
            tag.func_74768_a(X, known.cellX);
            tag.func_74768_a(Z, known.cellZ);
            NBTTagList verdicts = new NBTTagList();
            for (SiteRules.Verdict verdict : known.verdicts) {
                // Unjudged slots are written as empty strings, which keeps each verdict at its
                // candidate index in the list.
                verdicts.func_74742_a(new NBTTagString(verdict == null ? "" : verdict.name()));
            }
            tag.func_74782_a(VERDICTS, verdicts);
            list.func_74742_a(tag);
        }
        compound.func_74782_a(CELLS, list);
        return compound;
    }

    private static final class Verdicts {
        final int cellX;
        final int cellZ;
        final LibraryType type;
        final SiteRules.Verdict[] verdicts = new SiteRules.Verdict[LibraryGrid.CANDIDATES_PER_CELL];

        Verdicts(int cellX, int cellZ, LibraryType type) {
            this.cellX = cellX;
            this.cellZ = cellZ;
            this.type = type;
        }
    }
}
