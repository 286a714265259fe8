/*
 * Compares the enchantment registry with the recipe JSON files in the generated recipes folder and
 * reports the differences in chat. The command first gathers registered enchantment ids, then
 * builds the set of recipe ids expected for every level of each one. It then scans the folder
 * through scanGeneratedRecipes into a DiskRecipeReport. Finally it prints counts of what is on
 * disk, what is expected but absent, and which recipes name enchantments that are not registered.
 * Supreme Protection is special: its recipes are expected only when the SmeSupremeProtectionBranch
 * conditions hold, and then for a fixed ten levels.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;
import com.dordano.immersiveenchanting.recipe.RecipePaths;
import com.dordano.immersiveenchanting.recipe.SmeSupremeProtectionBranch;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class CommandRecipeSyncReport extends CommandBase {
    @Override
    public String func_71517_b() {
        return "ie_recipe_sync_report";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_recipe_sync_report";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        // LinkedHashSet drops duplicate ids while keeping insertion order.
        Set<String> registeredRecipeIds = new LinkedHashSet<String>();
        Set<String> registeredEnchantments = new LinkedHashSet<String>();
        int registeredEnchantmentCount = 0;

        // This first pass only collects ids. It must finish before the second pass, because the
        // Supreme Protection check below needs the full set.
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS) {
            // Entries without a registry name are neither counted nor added, so the printed
            // enchantment count can be lower than the registry size.
            if (enchantment == null || enchantment.getRegistryName() == null) {
                continue;
            }

            registeredEnchantmentCount++;
            String enchantmentId = enchantment.getRegistryName().toString();
            registeredEnchantments.add(enchantmentId);
        }

        // Supreme Protection recipes are expected only if four things hold: Supreme Protection is
        // registered, Advanced Protection exists, Advanced Protection's max level (raised to at
        // least 1) is 4 or more, and mod compatibility is enabled in config.
        Enchantment advancedProtection = ForgeRegistries.ENCHANTMENTS.getValue(SmeSupremeProtectionBranch.ADVANCED_PROTECTION_ID);
        boolean expectSupremeProtection = registeredEnchantments.contains(SmeSupremeProtectionBranch.SUPREME_PROTECTION_ID.toString())
            && advancedProtection != null
            && Math.max(1, advancedProtection.func_77325_b()) >= 4
            && ImmersiveEnchantingBackportConfig.modCompatibilityEnabled();

        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS) {
            if (enchantment == null || enchantment.getRegistryName() == null) {
                continue;
            }

            String enchantmentId = enchantment.getRegistryName().toString();
            if (SmeSupremeProtectionBranch.SUPREME_PROTECTION_ID.toString().equals(enchantmentId) && !expectSupremeProtection) {
                continue;
            }
            // Expected ids run from level 1 to the max level, with at least one level; Supreme
            // Protection always uses 10. An enchantment mod:sharp with max level 3 yields
            // mod.sharp.level_1, mod.sharp.level_2 and mod.sharp.level_3.
            int maxLevel = SmeSupremeProtectionBranch.SUPREME_PROTECTION_ID.toString().equals(enchantmentId)
                ? 10
                : Math.max(1, enchantment.func_77325_b());

            for (int level = 1; level <= maxLevel; level++) {
                registeredRecipeIds.add(recipeId(enchantmentId, level));
            }
        }

        // Missing recipes are expected ids with no matching recipeId on disk. Ids on disk that are
        // not expected do not change this count.
        DiskRecipeReport disk = scanGeneratedRecipes(registeredEnchantments);
        Set<String> missingGeneratedRecipes = new LinkedHashSet<String>(registeredRecipeIds);
        missingGeneratedRecipes.removeAll(disk.generatedRecipeIds);

        sender.func_145747_a(new TextComponentString("Recipe sync report:"));
        sender.func_145747_a(new TextComponentString("Registered enchantments: " + registeredEnchantmentCount));
        sender.func_145747_a(new TextComponentString("Generated recipes on disk: " + disk.generatedRecipeIds.size()));
        sender.func_145747_a(new TextComponentString("Generated hidden recipes on disk: " + disk.hiddenRecipeIds.size()));
        sender.func_145747_a(new TextComponentString("Pack-authored visible Supreme Protection overrides on disk: "
            + disk.visibleSupremeOverrideRecipeIds.size()));
        sender.func_145747_a(new TextComponentString("Missing generated recipes: " + missingGeneratedRecipes.size()));
        sender.func_145747_a(new TextComponentString("Missing-enchantment recipes: " + disk.missingEnchantmentRecipeIds.size()));
        // This count comes from RecipeLoader's stats rather than from this disk scan.
        sender.func_145747_a(new TextComponentString("User overrides: " + RecipeLoader.getStats().getUserOverrideCount()));

        if (!disk.missingEnchantmentIds.isEmpty()) {
            sender.func_145747_a(new TextComponentString("First missing enchantment ids:"));
            // At most 10 missing enchantment ids are listed. With 14, it prints 10 and then "+4
            // more".
            int shown = 0;
            for (String id : disk.missingEnchantmentIds) {
                if (shown >= 10) {
                    break;
                }
                sender.func_145747_a(new TextComponentString("- " + id));
                shown++;
            }
            if (disk.missingEnchantmentIds.size() > shown) {
                sender.func_145747_a(new TextComponentString("+" + (disk.missingEnchantmentIds.size() - shown) + " more"));
            }
        }
    }

    /**
     * Reads each .json file directly inside the generated recipes directory, without entering
     * subfolders, and takes its top-level "recipes" array. Each object entry is sorted into the
     * report sets by its recipeId and enchantment. A null listFiles result gives an empty report.
     * A RuntimeException while handling a file abandons the rest of that file but keeps the
     * entries it already added.
     */
    private static DiskRecipeReport scanGeneratedRecipes(Set<String> registeredEnchantments) {
        DiskRecipeReport report = new DiskRecipeReport();
        File[] files = RecipePaths.generatedRecipesDir().listFiles();
        if (files == null) {
            return report;
        }

        for (File file : files) {
            if (!file.isFile() || !file.getName().endsWith(".json")) {
                continue;
            }

            try {
                JsonObject root = readObject(file);
                JsonArray recipes = root.has("recipes") && root.get("recipes").isJsonArray()
                    ? root.getAsJsonArray("recipes")
                    : new JsonArray();

                for (JsonElement element : recipes) {
                    if (!element.isJsonObject()) {
                        continue;
                    }

                    JsonObject recipe = element.getAsJsonObject();
                    String recipeId = getString(recipe, "recipeId");
                    String enchantment = getNestedString(recipe, "target", "enchantment");
                    // The nested target.enchantment wins; the flat enchantment field is used only
                    // when the nested value is absent or empty.
                    if (enchantment.isEmpty()) {
                        enchantment = getString(recipe, "enchantment");
                    }

                    if (!recipeId.isEmpty()) {
                        report.generatedRecipeIds.add(recipeId);
                    }

                    if (getBoolean(recipe, "hidden", false) && !recipeId.isEmpty()) {
                        report.hiddenRecipeIds.add(recipeId);
                    }

                    // Collects visible Supreme Protection recipes that are not marked
                    // generation.generated=true, which the report labels as pack-authored
                    // overrides.
                    if (SmeSupremeProtectionBranch.SUPREME_PROTECTION_ID.toString().equals(enchantment)
                        && !getBoolean(recipe, "hidden", false)
                        && !isGeneratedRecipe(recipe)
                        && !recipeId.isEmpty()) {
                        report.visibleSupremeOverrideRecipeIds.add(recipeId);
                    }

                    // An entry counts as missing either by its explicit flag or by naming an
                    // enchantment not in the registry. An entry with no enchantment name can count
                    // only by the flag.
                    boolean missingEnchantment = getBoolean(recipe, "missingEnchantment", false)
                        || (!enchantment.isEmpty() && !registeredEnchantments.contains(enchantment));
                    if (missingEnchantment) {
                        if (!recipeId.isEmpty()) {
                            report.missingEnchantmentRecipeIds.add(recipeId);
                        }
                        if (!enchantment.isEmpty()) {
                            report.missingEnchantmentIds.add(enchantment);
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                // Skip files whose recipe entries cannot be read.
            }
        }

        return report;
    }

    /**
     * Parses the file as one JSON value and returns it if it is an object. Any open or parse
     * failure, or a non-object root, yields an empty object, which the caller then reads as a file
     * with no recipes. The reader is closed in finally, and errors on close are ignored.
     */
    private static JsonObject readObject(File file) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            JsonElement element = new JsonParser().parse(reader);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (Exception ex) {
            return new JsonObject();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Builds the id format expected on disk by turning the colon into a dot: ("ns:name", 2) gives
     * "ns.name.level_2".
     */
    private static String recipeId(String enchantment, int level) {
        return enchantment.replace(':', '.') + ".level_" + level;
    }

    /**
     * Returns "" for an absent or non-primitive value; callers treat "" as not present.
     */
    private static String getString(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
    }

    /**
     * Returns the fallback when the key is absent or not a primitive, and the catch also returns
     * it if reading the value as a boolean throws.
     */
    private static boolean getBoolean(JsonObject object, String key, boolean fallback) {
        try {
            return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsBoolean() : fallback;
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    /**
     * True only when a "generation" object exists and its "generated" value reads as true.
     */
    private static boolean isGeneratedRecipe(JsonObject recipe) {
        if (!recipe.has("generation") || !recipe.get("generation").isJsonObject()) {
            return false;
        }

        return getBoolean(recipe.getAsJsonObject("generation"), "generated", false);
    }

    /**
     * Returns "" when the outer key is missing or is not an object.
     */
    private static String getNestedString(JsonObject object, String objectKey, String valueKey) {
        return object.has(objectKey) && object.get(objectKey).isJsonObject()
            ? getString(object.getAsJsonObject(objectKey), valueKey)
            : "";
    }

    /**
     * Filled by scanGeneratedRecipes; an id repeated across files is stored once, so the printed
     * sizes count distinct ids.
     */
    private static final class DiskRecipeReport {
        private final Set<String> generatedRecipeIds = new LinkedHashSet<String>();
        private final Set<String> hiddenRecipeIds = new LinkedHashSet<String>();
        private final Set<String> visibleSupremeOverrideRecipeIds = new LinkedHashSet<String>();
        private final Set<String> missingEnchantmentRecipeIds = new LinkedHashSet<String>();
        private final Set<String> missingEnchantmentIds = new LinkedHashSet<String>();
    }
}
