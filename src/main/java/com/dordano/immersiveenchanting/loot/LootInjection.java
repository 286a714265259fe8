package com.dordano.immersiveenchanting.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.item.ItemStack;

/**
 * Decides which loot tables receive injected Ancient Books and splices them in.
 */
public final class LootInjection {

    private LootInjection() {}

    /** The two injection layers a table can receive independently. */
    public enum Layer {
        FLAT,
        THEMED
    }

    /** Applies the table's flat and themed layers; other tables pass through unchanged. */
    static List<ItemStack> apply(String table, List<ItemStack> loot, Random rand) {
        InjectionDefaults.TableInjection injection = InjectionDefaults.forTable(table);
        if (injection == null) {
            // The caller's own list is returned here; every other path returns a fresh copy.
            return loot;
        }

        List<ItemStack> result = new ArrayList<>(loot);
        // Flat rolls before themed from the same Random, so swapping them changes seeded results.
        result.addAll(injection.flat().roll(rand));
        result.addAll(injection.themed().roll(rand));
        return result;
    }

    /** Runs a single layer's roll for a table; empty when the table has no injection. */
    public static List<ItemStack> sample(String table, Layer layer, Random rand) {
        InjectionDefaults.TableInjection injection = InjectionDefaults.forTable(table);
        if (injection == null) {
            // A new mutable list, matching the mutable list roll returns.
            return new ArrayList<>();
        }
        InjectionLayer chosen = layer == Layer.FLAT ? injection.flat() : injection.themed();
        return chosen.roll(rand);
    }

}
