/*
 * Rebuilds the server-side cost registry. It reads the bundled default cost texts, then lets JSON
 * files under the config folder's immersiveenchanting/enchantment_costs replace them. Item ids and
 * ore names are checked against the game's item registry and the ore dictionary, and every problem
 * the load collects is logged as an error.
 */
package com.dordano.immersiveenchanting.datapack.enchantment_cost;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.oredict.OreDictionary;

public final class CostDatapack {

    private static final String OVERRIDE_FOLDER = "immersiveenchanting/enchantment_costs";

    private CostDatapack() {
    }

    public static void reload() {
        Map<String, String> defaults;
        try {
            defaults = CostDefaults.read();
        } catch (IOException e) {
            ImmersiveEnchanting.LOGGER.error("The default cost files could not be read", e);
            // A failed read falls back to no defaults, so overrides still load, but any
            // enchantment they do not cover is then reported missing.
            defaults = new HashMap<>();
        }

        File overrides = new File(Loader.instance().getConfigDir(), OVERRIDE_FOLDER);

        CostRegistry registry = CostRegistry.load(defaults, overrides.toPath(), new ForgeItems(), enchantmentIds());

        // The new registry is published before the problems are logged, so a load with problems
        // still replaces the old registry.
        CostRegistry.setServer(registry);

        for (String problem : registry.problems()) {
            ImmersiveEnchanting.LOGGER.error(problem);
        }

        // The count covers only the default texts, not override files.
        ImmersiveEnchanting.LOGGER.info("Loaded {} cost files", defaults.size());
    }

    /**
     * Collects every enchantment key as a namespaced string such as minecraft:sharpness; these are
     * the ids a cost file must name to be accepted.
     */
    private static List<String> enchantmentIds() {
        List<String> ids = new ArrayList<>();
        for (ResourceLocation key : Enchantment.field_185264_b.func_148742_b()) {
            ids.add(key.toString());
        }
        return ids;
    }

    /**
     * Answers item and ore checks from the live game registries while files are parsed.
     */
    private static final class ForgeItems implements ItemLookup {

        @Override
        public boolean hasItem(String id) {
            return Item.field_150901_e.func_148741_d(new ResourceLocation(id));
        }

        @Override
        public boolean hasOreName(String name) {
            return OreDictionary.doesOreNameExist(name);
        }
    }
}
