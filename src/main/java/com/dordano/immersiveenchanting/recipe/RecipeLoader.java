/*
 * Loads enchanting recipes from JSON files under the generated and user recipe directories,
 * validates them, and keeps the accepted ones in a shared map keyed by recipeId. reload() walks
 * the generated tree first and then the user tree, so a user recipe with the same id replaces a
 * generated one. Each entry is parsed in either the target-based or the legacy flat format,
 * checked, and counted into a LoadCounter that becomes the RecipeLoadStats. All public methods
 * hold the class lock, so lookups never run while the map is being replaced.
 */
package com.dordano.immersiveenchanting.recipe;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class RecipeLoader {
    /**
     * Only fromJson is called on this instance here, so pretty printing has no effect on loading.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Accepted recipes keyed by recipeId in load order; replaced wholesale by each reload.
     */
    private static final Map<String, EnchantingRecipe> RECIPES = new LinkedHashMap<>();
    /**
     * Result of the last reload; starts empty until the first reload runs.
     */
    private static RecipeLoadStats stats = new RecipeLoadStats();

    private RecipeLoader() {
    }

    /**
     * Builds the new set in a local map and copies it into RECIPES only at the end, so the
     * previous recipes stay visible to other methods until the new set is complete.
     */
    public static synchronized RecipeLoadStats reload() {
        Map<String, EnchantingRecipe> loaded = new LinkedHashMap<>();
        RecipeLoadStats newStats = new RecipeLoadStats();
        LoadCounter counter = new LoadCounter();

        try {
            // If creating the directories or reloading either compatibility service throws
            // IOException, all recipes are dropped and empty stats are returned.
            RecipePaths.ensureLayout();
            EnchantmentCompatibilityService.reload();
            EnchantmentFamilyCompatibilityService.reload();
        } catch (IOException e) {
            ImmersiveEnchanting.logger.warn("Could not create recipe config directories: {}", e.getMessage());
            RECIPES.clear();
            stats = newStats;
            return stats;
        }

        int generatedCount = loadDirectory(RecipePaths.generatedRecipesDir(), loaded, false, counter);
        // Map size before the user pass, used to derive overrides: with 10 generated ids and 3
        // user recipes of which 2 reuse ids, the map ends at 11 and 10 + 3 - 11 = 2 overrides.
        int beforeUser = loaded.size();
        int userLoaded = loadDirectory(RecipePaths.userRecipesDir(), loaded, true, counter);
        int disabledCount = 0;
        int hiddenCount = 0;
        // Disabled and hidden recipes stay loaded; they are only counted here.
        for (EnchantingRecipe recipe : loaded.values()) {
            if (!recipe.enabled) {
                disabledCount++;
            }
            if (RecipeVisibility.isHidden(recipe)) {
                hiddenCount++;
            }
        }

        newStats.setGeneratedRecipeCount(generatedCount);
        // User recipes that replaced an already loaded recipe id
        newStats.setUserOverrideCount(Math.max(0, beforeUser + userLoaded - loaded.size()));
        newStats.setFinalLoadedRecipeCount(loaded.size());
        newStats.setDisabledRecipeCount(disabledCount);
        newStats.setInvalidSkippedCount(counter.invalidSkippedCount);
        newStats.setMissingEnchantmentRecipeCount(counter.missingEnchantmentRecipeCount);
        newStats.setHiddenRecipeCount(hiddenCount);
        newStats.setInvalidHiddenMetadataSkippedCount(counter.invalidHiddenMetadataSkippedCount);
        RECIPES.clear();
        RECIPES.putAll(loaded);
        stats = newStats;
        return stats;
    }

    public static synchronized EnchantingRecipe getRecipe(String recipeId) {
        return RECIPES.get(recipeId);
    }

    /**
     * Matches on exact text against the enchantment's namespace:path string, so the target must be
     * written in that full form to be returned.
     */
    public static synchronized List<EnchantingRecipe> getRecipesForEnchantment(ResourceLocation enchantment) {
        List<EnchantingRecipe> result = new ArrayList<>();
        String enchantmentName = enchantment.toString();
        for (EnchantingRecipe recipe : RECIPES.values()) {
            if (recipe.target != null && enchantmentName.equals(recipe.target.enchantment)) {
                result.add(recipe);
            }
        }
        return result;
    }

    public static synchronized Collection<EnchantingRecipe> getAllRecipes() {
        // Returns a snapshot copy, so later reloads do not change it, though the recipe objects
        // themselves are shared.
        return Collections.unmodifiableCollection(new ArrayList<>(RECIPES.values()));
    }

    /**
     * Collects distinct enchantment ids of enabled recipes in first-seen order, skipping targets
     * that do not parse or whose lookup through Enchantment.field_185264_b.func_82594_a returns
     * null.
     */
    public static synchronized List<ResourceLocation> getEnabledRegisteredRecipeTargetEnchantments() {
        Set<ResourceLocation> result = new LinkedHashSet<>();
        for (EnchantingRecipe recipe : RECIPES.values()) {
            if (recipe == null || !recipe.enabled || recipe.target == null
                    || isBlank(recipe.target.enchantment)) {
                continue;
            }
            ResourceLocation enchantmentId;
            try {
                enchantmentId = new ResourceLocation(recipe.target.enchantment);
            } catch (RuntimeException ignored) {
                continue;
            }
            if (Enchantment.field_185264_b.func_82594_a(enchantmentId) != null) {
                result.add(enchantmentId);
            }
        }
        return new ArrayList<>(result);
    }

    public static synchronized RecipeLoadStats getStats() {
        return stats;
    }

    /**
     * Recurses into subdirectories and returns how many recipes were put into the map, including
     * ones that replaced an earlier id; a null listing, for a missing or unreadable directory,
     * yields 0.
     */
    private static int loadDirectory(File directory,
                                     Map<String, EnchantingRecipe> loaded,
                                     boolean userRecipes,
                                     LoadCounter counter) {
        File[] files = directory.listFiles();
        if (files == null) {
            return 0;
        }

        int loadedCount = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                loadedCount += loadDirectory(file, loaded, userRecipes, counter);
            } else if (file.isFile() && file.getName().endsWith(".json")) {
                loadedCount += loadFile(file, loaded, userRecipes, counter);
            }
        }
        return loadedCount;
    }

    private static int loadFile(File file,
                                Map<String, EnchantingRecipe> loaded,
                                boolean userRecipes,
                                LoadCounter counter) {
        int loadedCount = 0;
        // A parse failure or read error counts the whole file once as invalid; per-entry problems
        // are counted inside readRecipe instead.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement root = new JsonParser().parse(reader);
            if (!root.isJsonObject()) {
                ImmersiveEnchanting.logger.warn("Skipping recipe file {}: root must be an object", file.getPath());
                counter.invalidSkippedCount++;
                return 0;
            }

            JsonObject object = root.getAsJsonObject();
            // A missing or non-array "recipes" member gives an empty loop, so the file loads
            // nothing without being counted as invalid.
            JsonArray recipes = object.has("recipes") && object.get("recipes").isJsonArray()
                    ? object.getAsJsonArray("recipes") : new JsonArray();
            for (JsonElement element : recipes) {
                EnchantingRecipe recipe = readRecipe(element, file, counter);
                if (recipe != null) {
                    // Later entries overwrite earlier ones with the same recipeId, both within a
                    // pass and across the generated and user passes.
                    loaded.put(recipe.recipeId, recipe);
                    loadedCount++;
                }
            }
        } catch (RuntimeException e) {
            ImmersiveEnchanting.logger.warn("Skipping recipe file {}: {}", file.getPath(), e.getMessage());
            counter.invalidSkippedCount++;
        } catch (IOException e) {
            ImmersiveEnchanting.logger.warn("Skipping recipe file {}: {}", file.getPath(), e.getMessage());
            counter.invalidSkippedCount++;
        }
        return loadedCount;
    }

    /**
     * Applies the checks in a fixed order and returns null on the first failure. Every rejection
     * adds to invalidSkippedCount except a missing enchantment, which only adds to
     * missingEnchantmentRecipeCount and logs nothing. Hidden-metadata rejections also add to
     * invalidHiddenMetadataSkippedCount, so that count is a subset of the invalid count.
     */
    private static EnchantingRecipe readRecipe(JsonElement element, File file, LoadCounter counter) {
        try {
            // Runs on the raw JSON before parsing so the flat hiddenPrerequisite keys are rejected
            // even in entries that would otherwise map.
            String unsupportedHiddenField = unsupportedHiddenMetadataField(element);
            if (unsupportedHiddenField != null) {
                ImmersiveEnchanting.logger.warn("Skipping invalid recipe in {}: {}", file.getPath(), unsupportedHiddenField);
                counter.invalidSkippedCount++;
                counter.invalidHiddenMetadataSkippedCount++;
                return null;
            }
            EnchantingRecipe recipe = readCurrentOrLegacyRecipe(element);
            String problem = validate(recipe);
            if (problem != null) {
                ImmersiveEnchanting.logger.warn("Skipping invalid recipe in {}: {}", file.getPath(), problem);
                counter.invalidSkippedCount++;
                return null;
            }
            String hiddenProblem = RecipeVisibility.validateHiddenMetadata(recipe);
            if (hiddenProblem != null) {
                ImmersiveEnchanting.logger.warn("Skipping invalid recipe in {}: {}", file.getPath(), hiddenProblem);
                counter.invalidSkippedCount++;
                counter.invalidHiddenMetadataSkippedCount++;
                return null;
            }
            // Checked before the hidden-prerequisite registration and cap checks, so recipes for
            // unregistered enchantments never reach them.
            if (isMissingEnchantmentRecipe(recipe)) {
                counter.missingEnchantmentRecipeCount++;
                return null;
            }
            hiddenProblem = RecipeVisibility.validateHiddenPrerequisiteRegistration(recipe);
            // A registration problem rejects only enabled recipes; a disabled recipe with the same
            // problem is still loaded.
            if (hiddenProblem != null && recipe.enabled) {
                ImmersiveEnchanting.logger.warn("Skipping invalid recipe in {}: {}", file.getPath(), hiddenProblem);
                counter.invalidSkippedCount++;
                counter.invalidHiddenMetadataSkippedCount++;
                return null;
            }
            String capProblem = validateEffectiveTargetCap(recipe);
            if (capProblem != null) {
                ImmersiveEnchanting.logger.warn("Skipping invalid recipe in {}: {}", file.getPath(), capProblem);
                counter.invalidSkippedCount++;
                return null;
            }
            return recipe;
        } catch (RuntimeException e) {
            ImmersiveEnchanting.logger.warn("Skipping invalid recipe in {}: {}", file.getPath(), e.getMessage());
            counter.invalidSkippedCount++;
            return null;
        }
    }

    /**
     * A "target" key selects direct Gson mapping; otherwise the flat format is translated field by
     * field. For example
     * {"recipeId":"a","enchantment":"minecraft:sharpness","level":2,"materials":[{"item":"minecraft:diamond","count":3}],"xpLevels":5}
     * becomes target sharpness 2, one item ingredient diamond with meta 0 and count 3, and cost 5.
     */
    private static EnchantingRecipe readCurrentOrLegacyRecipe(JsonElement element) {
        if (!element.isJsonObject()) {
            // Caught by readRecipe and counted as an invalid recipe.
            throw new IllegalArgumentException("recipe entry must be an object");
        }
        JsonObject object = element.getAsJsonObject();
        if (object.has("target")) {
            return GSON.fromJson(object, EnchantingRecipe.class);
        }

        // Entries without a target object use the legacy flat format
        EnchantingRecipe recipe = new EnchantingRecipe();
        recipe.recipeId = getString(object, "recipeId");
        // Absent "enabled" means enabled; a non-primitive value throws and the entry is rejected.
        recipe.enabled = !object.has("enabled") || object.get("enabled").getAsBoolean();
        // A missing level defaults to 0, which validate then rejects because the target level must
        // be at least 1.
        recipe.target = new RecipeTarget(getString(object, "enchantment"), getInt(object, "level", 0));
        recipe.requirements = new RecipeRequirements();
        if (object.has("requires") && object.get("requires").isJsonArray()) {
            JsonArray legacyRequires = object.getAsJsonArray("requires");
            for (JsonElement requireElement : legacyRequires) {
                if (!requireElement.isJsonObject()) {
                    continue;
                }
                JsonObject required = requireElement.getAsJsonObject();
                String enchantment = getString(required, "enchantment");
                int level = getInt(required, "level", 0);
                // Legacy requirements with a blank id or a level of 0 or less are dropped silently
                // instead of failing the recipe.
                if (!isBlank(enchantment) && level > 0) {
                    recipe.requirements.enchantments.add(new RecipeTarget(enchantment, level));
                }
            }
        }
        recipe.ingredients = new ArrayList<>();
        if (object.has("materials") && object.get("materials").isJsonArray()) {
            for (JsonElement materialElement : object.getAsJsonArray("materials")) {
                if (!materialElement.isJsonObject()) {
                    continue;
                }
                JsonObject material = materialElement.getAsJsonObject();
                // A missing count becomes 0, which validate rejects as an invalid ingredient
                // entry.
                recipe.ingredients.add(new RecipeIngredient("item", getString(material, "item"),
                        getInt(material, "meta", 0), getInt(material, "count", 0)));
            }
        }
        recipe.cost = new RecipeCost(getInt(object, "xpLevels", 0));
        recipe.generation = new RecipeGeneration(false, "legacy", getString(object, "notes"));
        return recipe;
    }

    private static String unsupportedHiddenMetadataField(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject object = element.getAsJsonObject();
        if (object.has("hiddenPrerequisiteEnchantment")) {
            return "unsupported hidden metadata field hiddenPrerequisiteEnchantment; use hiddenPrerequisite.enchantment";
        }
        if (object.has("hiddenPrerequisiteLevel")) {
            return "unsupported hidden metadata field hiddenPrerequisiteLevel; use hiddenPrerequisite.level";
        }
        return null;
    }

    /**
     * Returns the first problem as a message, or null when valid. It also fills in a missing
     * requirements object, base item, enchantment list and generation so later code can use them
     * without null checks; null ingredients, however, are an error.
     */
    private static String validate(EnchantingRecipe recipe) {
        if (recipe == null) {
            return "recipe is null";
        }
        if (isBlank(recipe.recipeId)) {
            return "missing recipeId";
        }
        if (recipe.target == null) {
            return "missing target";
        }
        if (isBlank(recipe.target.enchantment)) {
            return "missing enchantment";
        }
        try {
            new ResourceLocation(recipe.target.enchantment);
        } catch (RuntimeException e) {
            return "invalid enchantment " + recipe.target.enchantment;
        }
        if (recipe.target.level < 1) {
            return "target level must be at least 1";
        }
        if (recipe.requirements == null) {
            recipe.requirements = new RecipeRequirements();
        }
        if (recipe.requirements.baseItem == null) {
            recipe.requirements.baseItem = new BaseItemRequirement();
        }
        if (recipe.requirements.enchantments == null) {
            recipe.requirements.enchantments = new ArrayList<>();
        }
        for (RecipeTarget required : recipe.requirements.enchantments) {
            if (required == null || isBlank(required.enchantment) || required.level < 1) {
                return "invalid required enchantment entry";
            }
            try {
                new ResourceLocation(required.enchantment);
            } catch (RuntimeException e) {
                return "invalid required enchantment " + required.enchantment;
            }
        }
        if (recipe.ingredients == null) {
            return "ingredients must not be null";
        }
        for (RecipeIngredient ingredient : recipe.ingredients) {
            if (ingredient == null || isBlank(ingredient.type) || ingredient.count < 1) {
                return "invalid ingredient entry";
            }
            // Only "item" ingredients need a parseable item id; other types need just a non-blank
            // type and a count of at least 1.
            if ("item".equals(ingredient.type)) {
                if (isBlank(ingredient.item)) {
                    return "item ingredient missing item";
                }
                try {
                    new ResourceLocation(ingredient.item);
                } catch (RuntimeException e) {
                    return "invalid ingredient item " + ingredient.item;
                }
            }
        }
        if (recipe.cost == null) {
            return "missing cost";
        }
        if (recipe.cost.xpLevels < 0) {
            return "cost.xpLevels must not be negative";
        }
        if (recipe.generation == null) {
            recipe.generation = new RecipeGeneration();
        }
        return null;
    }

    /**
     * Applies only to the Supreme Protection id and only when it is registered; levels 1 to 10
     * pass. A target of level 12 is rejected, and levels below 1 have already been rejected by
     * validate.
     */
    private static String validateEffectiveTargetCap(EnchantingRecipe recipe) {
        if (recipe == null || recipe.target == null || !SmeSupremeProtectionBranch.SUPREME_PROTECTION_ID.toString().equals(recipe.target.enchantment)) {
            return null;
        }
        Enchantment enchantment = null;
        try {
            enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(recipe.target.enchantment));
        } catch (RuntimeException ignored) {
            enchantment = null;
        }
        if (enchantment == null) {
            return null;
        }
        int effectiveMax = 10;
        if (recipe.target.level >= 1 && recipe.target.level <= effectiveMax) {
            return null;
        }
        return "target level " + recipe.target.level
                + " is outside effective SME Supreme Protection range 1.." + effectiveMax;
    }

    private static boolean isMissingEnchantmentRecipe(EnchantingRecipe recipe) {
        if (recipe == null || recipe.target == null || isBlank(recipe.target.enchantment)) {
            return false;
        }
        // The explicit missingEnchantment flag counts as missing even when the enchantment is
        // registered.
        if (recipe.missingEnchantment) {
            return true;
        }
        try {
            return ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(recipe.target.enchantment)) == null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String getString(JsonObject object, String key) {
        // Absent or non-primitive values read as the empty string, which the blank checks then
        // treat as missing.
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
    }

    private static int getInt(JsonObject object, String key, int fallback) {
        try {
            return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsInt() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean isBlank(String value) {
        // Whitespace-only strings count as blank.
        return value == null || value.trim().isEmpty();
    }

    /**
     * Mutable tallies shared by every file and entry read during one reload.
     */
    private static class LoadCounter {
        int invalidSkippedCount;
        int missingEnchantmentRecipeCount;
        int invalidHiddenMetadataSkippedCount;
    }
}
