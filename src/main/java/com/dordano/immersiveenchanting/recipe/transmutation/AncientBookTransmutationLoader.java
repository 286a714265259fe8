/*
 * Loads Ancient Book transmutation recipes from JSON files in a generated directory and a user
 * directory, checks them against the enchantment registry, and builds lookup tables by id, by
 * source enchantment and by source-destination route. reload() reads generated files first and
 * user files second into one id-keyed map, then indexes enabled user routes before enabled
 * generated ones, so the first recipe indexed for a route wins. Disabled recipes stay in the id
 * table and block generated routes for the same pair. The shared tables are replaced only near the
 * end of reload(), and every public method is synchronized on the class, so readers never see a
 * half-built index.
 */
package com.dordano.immersiveenchanting.recipe.transmutation;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.recipe.RecipeCost;
import com.dordano.immersiveenchanting.recipe.RecipeIngredient;
import com.dordano.immersiveenchanting.recipe.RecipePaths;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class AncientBookTransmutationLoader {
    /**
     * Pretty printing only affects the template writer; parsing does not depend on it.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Every accepted recipe by trimmed id, disabled ones included; a user override keeps the slot
     * of the generated entry it replaced, since LinkedHashMap.put on an existing key keeps
     * insertion order.
     */
    private static final Map<String, AncientBookTransmutationRecipe> RECIPES = new LinkedHashMap<>();
    /**
     * Enabled, indexed routes grouped by source, each list in index order: user routes first, then
     * generated ones.
     */
    private static final Map<ResourceLocation, List<AncientBookTransmutationRecipe>> BY_SOURCE = new LinkedHashMap<>();
    /**
     * One recipe per routeKey string; holds only enabled routes that passed the duplicate and
     * disabled-pair checks.
     */
    private static final Map<String, AncientBookTransmutationRecipe> BY_ROUTE = new LinkedHashMap<>();
    private static TransmutationLoadStats stats = new TransmutationLoadStats();
    /**
     * Goes up on every reload, failed or not, so callers holding cached route data can detect
     * staleness by comparing values.
     */
    private static int reloadGeneration;

    private AncientBookTransmutationLoader() {
    }

    public static synchronized TransmutationLoadStats reload() {
        Map<String, RecipeWithFile> loaded = new LinkedHashMap<>();
        TransmutationLoadStats newStats = new TransmutationLoadStats();
        try {
            RecipePaths.ensureLayout();
        } catch (IOException e) {
            // A failed layout step empties every table instead of keeping the old ones, so the
            // result is no routes and zeroed stats.
            ImmersiveEnchanting.logger.warn("Could not create Ancient Book transmutation directories: {}", e.getMessage());
            RECIPES.clear();
            BY_SOURCE.clear();
            BY_ROUTE.clear();
            stats = newStats;
            reloadGeneration++;
            return stats;
        }
        // Generated files go first so user files read afterwards can replace their ids;
        // loadDirectory adds into loaded in place.
        int generatedCount = loadDirectory(RecipePaths.transmutationGeneratedDir(), loaded, false, newStats);
        int beforeUser = loaded.size();
        int userLoaded = loadDirectory(RecipePaths.transmutationUserDir(), loaded, true, newStats);
        Map<ResourceLocation, List<AncientBookTransmutationRecipe>> bySource = new LinkedHashMap<>();
        Map<String, AncientBookTransmutationRecipe> byRoute = new LinkedHashMap<>();
        Map<String, File> routeOwners = new LinkedHashMap<>();
        Set<String> disabledPairs = new LinkedHashSet<>();
        int disabledCount = 0;
        // All disabled pairs, user or generated, are collected before any indexing so a disabled
        // entry blocks generated routes no matter which file it sits in.
        for (RecipeWithFile recipeWithFile : loaded.values()) {
            AncientBookTransmutationRecipe recipe = recipeWithFile.recipe;
            if (!recipe.enabled) {
                disabledCount++;
                disabledPairs.add(routeKey(parse(recipe.source), parse(recipe.destination)));
            }
        }
        // User routes are indexed first so they take precedence over generated ones.
        for (RecipeWithFile recipeWithFile : loaded.values()) {
            if (!recipeWithFile.userRecipes || !recipeWithFile.recipe.enabled) {
                continue;
            }
            // Passing false means duplicate user routes are logged but not counted in
            // duplicateRouteSkippedCount.
            indexRoute(recipeWithFile, bySource, byRoute, routeOwners, newStats, false);
        }
        for (RecipeWithFile recipeWithFile : loaded.values()) {
            AncientBookTransmutationRecipe recipe = recipeWithFile.recipe;
            if (recipeWithFile.userRecipes || !recipe.enabled) {
                continue;
            }
            ResourceLocation source = parse(recipe.source);
            ResourceLocation destination = parse(recipe.destination);
            String routeKey = routeKey(source, destination);
            // User routes are never checked against disabledPairs, so only generated routes are
            // suppressed here.
            if (disabledPairs.contains(routeKey)) {
                ImmersiveEnchanting.logger.warn("Skipping generated Ancient Book transmutation route {} -> {} in {}; disabled route for this pair is present",
                        source, destination, recipeWithFile.file.getPath());
                continue;
            }
            indexRoute(recipeWithFile, bySource, byRoute, routeOwners, newStats, true);
        }

        newStats.generatedCount = generatedCount;
        // A user recipe that replaces a generated id is counted in userLoaded but does not grow
        // loaded; e.g. 10 generated plus 3 user, one replacing a generated id, gives 10 + 3 - 12 =
        // 1.
        newStats.userOverrideCount = Math.max(0, beforeUser + userLoaded - loaded.size());
        // Includes disabled recipes and recipes whose routes were dropped as duplicates.
        newStats.finalLoadedCount = loaded.size();
        newStats.disabledCount = disabledCount;

        // The shared tables are only touched here, after all reading and indexing has finished.
        RECIPES.clear();
        for (RecipeWithFile recipeWithFile : loaded.values()) {
            RECIPES.put(recipeWithFile.recipe.recipeId, recipeWithFile.recipe);
        }
        BY_SOURCE.clear();
        BY_SOURCE.putAll(bySource);
        BY_ROUTE.clear();
        BY_ROUTE.putAll(byRoute);
        stats = newStats;
        reloadGeneration++;
        return stats;
    }

    /**
     * The first recipe indexed for a route key owns it; later ones are logged with the owning file
     * and dropped, and on success the recipe is appended to its source's list, which is created on
     * first use.
     */
    private static void indexRoute(RecipeWithFile recipeWithFile, Map<ResourceLocation, List<AncientBookTransmutationRecipe>> bySource,
                                   Map<String, AncientBookTransmutationRecipe> byRoute, Map<String, File> routeOwners,
                                   TransmutationLoadStats newStats, boolean countDuplicate) {
        AncientBookTransmutationRecipe recipe = recipeWithFile.recipe;
        ResourceLocation source = parse(recipe.source);
        ResourceLocation destination = parse(recipe.destination);
        String routeKey = routeKey(source, destination);
        if (byRoute.containsKey(routeKey)) {
            ImmersiveEnchanting.logger.warn("Skipping duplicate Ancient Book transmutation route {} -> {} in {}; first defined in {}",
                    source, destination, recipeWithFile.file.getPath(), routeOwners.get(routeKey).getPath());
            if (countDuplicate) {
                newStats.duplicateRouteSkippedCount++;
            }
            return;
        }
        byRoute.put(routeKey, recipe);
        routeOwners.put(routeKey, recipeWithFile.file);
        List<AncientBookTransmutationRecipe> routes = bySource.get(source);
        if (routes == null) {
            routes = new ArrayList<>();
            bySource.put(source, routes);
        }
        routes.add(recipe);
    }

    /**
     * Returns a copied snapshot holding every loaded recipe, disabled ones included; a later
     * reload does not change it.
     */
    public static synchronized Collection<AncientBookTransmutationRecipe> getAllRecipes() {
        return Collections.unmodifiableCollection(new ArrayList<>(RECIPES.values()));
    }

    /**
     * Returns a fresh copy, empty for an unknown source, so callers can change it without touching
     * the index.
     */
    public static synchronized List<AncientBookTransmutationRecipe> getRoutesFrom(ResourceLocation source) {
        List<AncientBookTransmutationRecipe> routes = BY_SOURCE.get(source);
        return routes == null ? new ArrayList<>() : new ArrayList<>(routes);
    }

    /**
     * Null when no enabled, indexed route exists for the pair; a disabled recipe is only reachable
     * through getRecipe.
     */
    public static synchronized AncientBookTransmutationRecipe getRoute(ResourceLocation source, ResourceLocation destination) {
        return BY_ROUTE.get(routeKey(source, destination));
    }

    /**
     * Keyed by the trimmed id that validate stored, and disabled recipes are found too.
     */
    public static synchronized AncientBookTransmutationRecipe getRecipe(String id) {
        return RECIPES.get(id);
    }

    public static synchronized int getReloadGeneration() {
        return reloadGeneration;
    }

    /**
     * The same instance is returned until the next reload replaces it.
     */
    public static synchronized TransmutationLoadStats getStats() {
        return stats;
    }

    /**
     * Walks the tree depth-first in name order, so the file that defines a duplicate id or route
     * first is the same on every run; returns how many recipes were added. listFiles returns null
     * for a missing or unreadable directory, which counts as zero.
     */
    private static int loadDirectory(File directory, Map<String, RecipeWithFile> loaded, boolean userRecipes,
                                     TransmutationLoadStats newStats) {
        File[] files = directory.listFiles();
        if (files == null) {
            return 0;
        }
        List<File> sorted = new ArrayList<>();
        Collections.addAll(sorted, files);
        Collections.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                // String.compareTo is case-sensitive, so "B.json" sorts before "a.json".
                return left.getName().compareTo(right.getName());
            }
        });
        int loadedCount = 0;
        for (File file : sorted) {
            if (file.isDirectory()) {
                loadedCount += loadDirectory(file, loaded, userRecipes, newStats);
            } else if (file.isFile() && file.getName().endsWith(".json")) {
                loadedCount += loadFile(file, loaded, userRecipes, newStats);
            }
        }
        return loadedCount;
    }

    private static int loadFile(File file, Map<String, RecipeWithFile> loaded, boolean userRecipes,
                                TransmutationLoadStats newStats) {
        int loadedCount = 0;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement root = new JsonParser().parse(reader);
            if (!root.isJsonObject()) {
                ImmersiveEnchanting.logger.warn("Skipping transmutation file {}: root must be an object", file.getPath());
                newStats.invalidSkippedCount++;
                return 0;
            }
            JsonObject object = root.getAsJsonObject();
            // A missing or non-array "recipes" member reads as empty, so the file adds nothing and
            // counts as neither invalid nor loaded.
            JsonArray recipes = object.has("recipes") && object.get("recipes").isJsonArray()
                    ? object.getAsJsonArray("recipes") : new JsonArray();
            for (JsonElement element : recipes) {
                AncientBookTransmutationRecipe recipe = readRecipe(element, file, newStats);
                if (recipe == null) {
                    continue;
                }
                // A user recipe may replace a generated one with the same id; other duplicates are skipped.
                if (loaded.containsKey(recipe.recipeId) && (!userRecipes || loaded.get(recipe.recipeId).userRecipes)) {
                    ImmersiveEnchanting.logger.warn("Skipping duplicate Ancient Book transmutation recipe id {} in {}; first defined in {}",
                            recipe.recipeId, file.getPath(), loaded.get(recipe.recipeId).file.getPath());
                    newStats.duplicateIdSkippedCount++;
                    continue;
                }
                loaded.put(recipe.recipeId, new RecipeWithFile(recipe, file, userRecipes));
                loadedCount++;
            }
        } catch (RuntimeException e) {
            ImmersiveEnchanting.logger.warn("Skipping transmutation file {}: {}", file.getPath(), e.getMessage());
            newStats.invalidSkippedCount++;
        } catch (IOException e) {
            ImmersiveEnchanting.logger.warn("Skipping transmutation file {}: {}", file.getPath(), e.getMessage());
            newStats.invalidSkippedCount++;
        }
        return loadedCount;
    }

    /**
     * Returns null after bumping exactly one counter on any rejection; validate runs first because
     * it normalises source and destination before the registry lookups.
     */
    private static AncientBookTransmutationRecipe readRecipe(JsonElement element, File file,
                                                             TransmutationLoadStats newStats) {
        try {
            AncientBookTransmutationRecipe recipe = GSON.fromJson(element, AncientBookTransmutationRecipe.class);
            String problem = validate(recipe);
            if (problem != null) {
                ImmersiveEnchanting.logger.warn("Skipping invalid Ancient Book transmutation recipe in {}: {}", file.getPath(), problem);
                newStats.invalidSkippedCount++;
                return null;
            }
            // Recipes naming an enchantment absent from the registry are dropped without a log
            // line and counted apart from invalid ones.
            if (!enchantmentExists(recipe.source) || !enchantmentExists(recipe.destination)) {
                newStats.missingEnchantmentRecipeCount++;
                return null;
            }
            return recipe;
        } catch (RuntimeException e) {
            ImmersiveEnchanting.logger.warn("Skipping invalid Ancient Book transmutation recipe in {}: {}", file.getPath(), e.getMessage());
            newStats.invalidSkippedCount++;
            return null;
        }
    }

    /**
     * Returns the first problem as a message, or null when valid; id, source and destination are
     * rewritten to normalised form only on success, but a null cost is filled in before later
     * checks either way.
     */
    private static String validate(AncientBookTransmutationRecipe recipe) {
        if (recipe == null) {
            return "recipe is null";
        }
        if (isBlank(recipe.recipeId)) {
            return "missing recipeId";
        }
        try {
            new ResourceLocation(recipe.recipeId.trim());
        } catch (RuntimeException e) {
            return "invalid recipeId " + recipe.recipeId;
        }
        if (isBlank(recipe.source)) {
            return "missing source";
        }
        if (isBlank(recipe.destination)) {
            return "missing destination";
        }
        ResourceLocation source;
        ResourceLocation destination;
        try {
            source = new ResourceLocation(recipe.source.trim());
        } catch (RuntimeException e) {
            return "invalid source " + recipe.source;
        }
        try {
            destination = new ResourceLocation(recipe.destination.trim());
        } catch (RuntimeException e) {
            return "invalid destination " + recipe.destination;
        }
        // Compared after parsing, so "sharpness" and "minecraft:sharpness" name the same
        // enchantment and are rejected.
        if (source.equals(destination)) {
            return "source and destination must differ";
        }
        // Disabled entries from these sources are still accepted, so they can still block
        // generated routes for their pair.
        if (recipe.enabled && isTerminalSource(source)) {
            return "enabled routes from " + source + " are not allowed";
        }
        // An explicit JSON null becomes zero levels; an absent cost keeps the field's default
        // object.
        if (recipe.cost == null) {
            recipe.cost = new RecipeCost(0);
        }
        if (recipe.cost.xpLevels < 0) {
            return "cost.xpLevels must not be negative";
        }
        if (recipe.ingredients == null) {
            return "ingredients must not be null";
        }
        // Up to four entries; an empty list is allowed.
        if (recipe.ingredients.size() > 4) {
            return "ingredients must contain at most 4 entries";
        }
        for (RecipeIngredient ingredient : recipe.ingredients) {
            if (ingredient == null || isBlank(ingredient.type) || ingredient.count < 1) {
                return "invalid ingredient entry";
            }
            // Only item ingredients get their item id parsed; other types pass on type and count
            // alone.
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
        // Source and destination are stored in parsed form, e.g. "sharpness" becomes
        // "minecraft:sharpness", so routeKey and registry lookups see one spelling.
        recipe.recipeId = recipe.recipeId.trim();
        recipe.source = source.toString();
        recipe.destination = destination.toString();
        return null;
    }

    /**
     * Writes one disabled example file only when the generated directory has no entries; being
     * disabled it adds no route, but its pair still lands in disabledPairs on load.
     */
    private static void ensureGeneratedTemplate() throws IOException {
        File directory = RecipePaths.transmutationGeneratedDir();
        File[] files = directory.listFiles();
        if (files != null && files.length > 0) {
            return;
        }
        AncientBookTransmutationRecipe recipe = new AncientBookTransmutationRecipe();
        recipe.recipeId = "immersiveenchanting:example_sharpness_to_smite";
        recipe.source = "minecraft:sharpness";
        recipe.destination = "minecraft:smite";
        recipe.cost = new RecipeCost(10);
        recipe.enabled = false;
        recipe.displayName = "Example Sharpness to Smite";
        JsonObject root = new JsonObject();
        JsonArray recipes = new JsonArray();
        recipes.add(GSON.toJsonTree(recipe));
        root.add("recipes", recipes);
        File file = new File(directory, "example_disabled_routes.json");
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            GSON.toJson(root, writer);
            writer.flush();
        } finally {
            if (writer != null) writer.close();
        }
    }

    private static boolean enchantmentExists(String value) {
        try {
            // Any parse failure counts as missing; otherwise the enchantment exists when the
            // registry returns a non-null value.
            return ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(value)) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Only called on strings validate has accepted, so it does not catch exceptions.
     */
    private static ResourceLocation parse(String value) {
        return new ResourceLocation(value);
    }

    private static String routeKey(ResourceLocation source, ResourceLocation destination) {
        // E.g. sharpness to smite gives "minecraft:sharpness>minecraft:smite".
        return source + ">" + destination;
    }

    /**
     * Enabled routes whose source is minecraft:mending or minecraft:unbreaking are rejected by
     * validate.
     */
    private static boolean isTerminalSource(ResourceLocation source) {
        return new ResourceLocation("minecraft", "mending").equals(source)
                || new ResourceLocation("minecraft", "unbreaking").equals(source);
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Pairs a recipe with its file and origin flag, used for the user-over-generated rules and for
     * naming the first file in duplicate warnings.
     */
    private static final class RecipeWithFile {
        private final AncientBookTransmutationRecipe recipe;
        private final File file;
        private final boolean userRecipes;

        private RecipeWithFile(AncientBookTransmutationRecipe recipe, File file, boolean userRecipes) {
            this.recipe = recipe;
            this.file = file;
            this.userRecipes = userRecipes;
        }
    }
}
