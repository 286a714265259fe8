/*
 * Turns a loaded cost registry into a list of warnings, each a message key and an optional
 * argument. It checks each given enchantment for a missing cost file or a gap in its levels, then
 * adds flags for unrecognised files and for missing special entries.
 */
package com.dordano.immersiveenchanting.datapack.enchantment_cost;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.codec.CostData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class JoinWarnings {

    public static final String COST_FILES_MISSING = "immersiveenchanting.warn.cost_files_missing";
    public static final String INVALID_COST_FILE = "immersiveenchanting.warn.invalid_cost_file";
    public static final String TOO_MANY_COST_FILES = "immersiveenchanting.warn.too_many_cost_files";
    public static final String ENCHANTING_FUELS_MISSING = "immersiveenchanting.warn.enchanting_fuels_missing";

    private JoinWarnings() {
    }

    /**
     * The argument is null except for INVALID_COST_FILE, where it lists the enchantment ids.
     */
    public static final class Warning {
        private final String key;
        private final String argument;

        Warning(String key, String argument) {
            this.key = key;
            this.argument = argument;
        }

        public String key() {
            return key;
        }

        public String argument() {
            return argument;
        }
    }

    /**
     * Any number of missing enchantments collapse into one COST_FILES_MISSING warning. The same
     * key is added again for a missing transmute entry and again for a missing replicate entry, so
     * it can appear up to three times. Warnings are added in a fixed order: missing files, invalid
     * files, unrecognised files, missing fuels, then transmute and replicate.
     */
    public static List<Warning> select(CostRegistry registry, Collection<String> enchantments) {
        List<Warning> warnings = new ArrayList<>();

        boolean missing = false;
        List<String> invalid = new ArrayList<>();

        for (String enchantment : enchantments) {
            if (!registry.isRegistered(enchantment)) {
                missing = true;
            } else if (hasLevelGap(registry.get(enchantment))) {
                invalid.add(enchantment);
            }
        }

        if (missing) {
            warnings.add(new Warning(COST_FILES_MISSING, null));
        }
        if (!invalid.isEmpty()) {
            warnings.add(new Warning(INVALID_COST_FILE, join(invalid)));
        }
        if (registry.hasUnrecognised()) {
            warnings.add(new Warning(TOO_MANY_COST_FILES, null));
        }
        if (!registry.isRegistered(CostRegistry.ENCHANTING_FUELS)) {
            warnings.add(new Warning(ENCHANTING_FUELS_MISSING, null));
        }
        if (!registry.isRegistered(CostRegistry.TRANSMUTE)) {
            warnings.add(new Warning(COST_FILES_MISSING, null));
        }
        if (!registry.isRegistered(CostRegistry.REPLICATE)) {
            warnings.add(new Warning(COST_FILES_MISSING, null));
        }

        return warnings;
    }

    /**
     * True when some level from 1 to the highest defined level has no options; e.g. max level 3
     * with level 2 empty is a gap. With a max level of 0 the loop does not run and there is no
     * gap.
     */
    private static boolean hasLevelGap(CostData data) {
        int max = data.levelCosts().maxLevel();
        for (int level = 1; level <= max; level++) {
            if (data.levelCosts().getLevel(level).costs().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the ids with ", ", e.g. a and b give "a, b"; the ids keep the order the enchantments
     * were iterated in.
     */
    private static String join(List<String> ids) {
        StringBuilder text = new StringBuilder();
        for (String id : ids) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(id);
        }
        return text.toString();
    }
}
