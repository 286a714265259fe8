/*
 * Holds the built-in injection settings, one entry per target loot table, each pairing the table
 * id with a flat layer and a themed layer. Most tables get a flat layer at their own chance for
 * one or two books from any enabled enchantment. They also get a themed layer at a shared 25%
 * chance for exactly one book from a fixed enchantment list. The end city treasure and stronghold
 * library entries instead draw both layers from any enabled enchantment, with a wider themed book
 * range. LootInjection finds an entry by exact table id through forTable and rolls its two layers.
 */
package com.dordano.immersiveenchanting.loot;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * The built-in per-table injection defaults.
 */
final class InjectionDefaults {

    private InjectionDefaults() {}

    /**
     * This is the roll probability shared by every themed layer. Flat-layer chances are passed per
     * table instead.
     */
    private static final double THEMED_CHANCE = 0.25;

    /**
     * These ids are only candidates. InjectionLayer keeps those that also appear in the server's
     * enabled list, so an id missing from that list is never picked.
     */
    private static final List<String> MINESHAFT = Arrays.asList(
            "minecraft:bane_of_arthropods", "minecraft:blast_protection", "minecraft:knockback",
            "minecraft:looting", "minecraft:projectile_protection", "minecraft:protection",
            "minecraft:sharpness", "minecraft:silk_touch", "minecraft:smite",
            "minecraft:sweeping", "minecraft:unbreaking");

    /**
     * This list is reused by the jungle temple entry.
     */
    private static final List<String> DESERT_PYRAMID = Arrays.asList(
            "minecraft:efficiency", "minecraft:fortune", "minecraft:silk_touch",
            "minecraft:unbreaking");

    private static final List<String> IGLOO = Arrays.asList("minecraft:frost_walker");

    private static final List<String> NETHER_BRIDGE = Arrays.asList(
            "minecraft:bane_of_arthropods", "minecraft:fire_aspect", "minecraft:fire_protection",
            "minecraft:flame", "minecraft:knockback", "minecraft:looting", "minecraft:sharpness",
            "minecraft:smite", "minecraft:sweeping");

    private static final List<String> DUNGEON = Arrays.asList(
            "minecraft:bane_of_arthropods", "minecraft:blast_protection", "minecraft:knockback",
            "minecraft:looting", "minecraft:projectile_protection", "minecraft:protection",
            "minecraft:sharpness", "minecraft:smite", "minecraft:sweeping", "minecraft:thorns");

    private static final List<String> STRONGHOLD_CORRIDOR = Arrays.asList(
            "minecraft:blast_protection", "minecraft:projectile_protection",
            "minecraft:protection", "minecraft:thorns");

    private static final List<String> WOODLAND_MANSION = Arrays.asList(
            "minecraft:infinity", "minecraft:power", "minecraft:punch");

    /**
     * The list is unmodifiable and every table id appears once, so forTable's first match is the
     * only match. For example, the desert pyramid's flat layer fires on 10% of rolls and its
     * themed layer separately on 25%.
     */
    private static final List<TableInjection> TABLES = Collections.unmodifiableList(Arrays.asList(
            table("minecraft:chests/abandoned_mineshaft", 0.10, MINESHAFT),
            table("minecraft:chests/desert_pyramid", 0.10, DESERT_PYRAMID),
            anyEnabledTable("minecraft:chests/end_city_treasure", 0.50, 1, 2),
            table("minecraft:chests/igloo_chest", 0.10, IGLOO),
            table("minecraft:chests/jungle_temple", 0.10, DESERT_PYRAMID),
            table("minecraft:chests/nether_bridge", 0.10, NETHER_BRIDGE),
            table("minecraft:chests/simple_dungeon", 0.10, DUNGEON),
            table("minecraft:chests/stronghold_corridor", 0.10, STRONGHOLD_CORRIDOR),
            anyEnabledTable("minecraft:chests/stronghold_library", 0.50, 1, 3),
            table("minecraft:chests/woodland_mansion", 0.10, WOODLAND_MANSION)
    ));

    /**
     * Each call returns the same shared unmodifiable list.
     */
    static List<TableInjection> tables() {
        return TABLES;
    }

    /** The built-in defaults for a table, or null when it is not an injection target. */
    @Nullable
    static TableInjection forTable(String table) {
        // This is a linear scan with exact, case-sensitive comparison. A null id matches no entry,
        // so the method returns null.
        for (TableInjection injection : TABLES) {
            if (injection.table().equals(table)) {
                return injection;
            }
        }
        return null;
    }

    /**
     * The flat layer rolls flatChance for one or two books from any enabled enchantment. The
     * themed layer rolls THEMED_CHANCE for exactly one book from the given list.
     */
    private static TableInjection table(String table, double flatChance,
            List<String> list) {
        return new TableInjection(
                table,
                new InjectionLayer(flatChance, 1, 2, null),
                new InjectionLayer(THEMED_CHANCE, 1, 1, list));
    }

    /** A loot table whose flat and themed layers both draw from any enabled enchantment. */
    private static TableInjection anyEnabledTable(String table, double flatChance,
            int minThemed, int maxThemed) {
        // Both layers pass a null pool. maxThemed must not be below minThemed, because roll draws
        // nextInt(max - min + 1).
        return new TableInjection(
                table,
                new InjectionLayer(flatChance, 1, 2, null),
                new InjectionLayer(THEMED_CHANCE, minThemed, maxThemed, null));
    }

    /**
     * This is an immutable pairing of a table id with its two layers. LootInjection rolls flat
     * before themed on the same Random.
     */
    static final class TableInjection {
        private final String table;
        private final InjectionLayer flat;
        private final InjectionLayer themed;

        TableInjection(String table, InjectionLayer flat, InjectionLayer themed) {
            this.table = table;
            this.flat = flat;
            this.themed = themed;
        }

        String table() {
            return table;
        }

        InjectionLayer flat() {
            return flat;
        }

        InjectionLayer themed() {
            return themed;
        }
    }
}
