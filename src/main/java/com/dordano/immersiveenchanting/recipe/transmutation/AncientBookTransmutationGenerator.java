/*
 * Generates default Ancient Book transmutation recipes as JSON and merges them into two files in
 * the generated transmutation directory without overwriting what is already there. A single sync
 * first indexes every recipe id and source/destination pair found in the generated and user
 * directories. It then builds the wanted vanilla routes (pairs within fixed enchantment groups,
 * plus every eligible enchantment into mending or unbreaking) and the modded fallback routes
 * (pairs within families taken from the registry and from detected mod progression links). Each
 * wanted route is appended only if neither its id nor its pair is already known. The shared
 * ExistingRouteIndex and GenerationResult carry state and counts across both files.
 */
package com.dordano.immersiveenchanting.recipe.transmutation;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.recipe.EnchantmentFamilyCompatibilityService;
import com.dordano.immersiveenchanting.recipe.ModCompatibilityService;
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
import java.io.Writer;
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

import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class AncientBookTransmutationGenerator {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final ResourceLocation MENDING = new ResourceLocation("minecraft", "mending");
    private static final ResourceLocation UNBREAKING = new ResourceLocation("minecraft", "unbreaking");
    private static final String DEFAULT_NOTES = "Generated Ancient Book transmutation default. Edit this entry or override/suppress it in transmutation/user/.";
    private static final int FALLBACK_FAMILY_MEMBER_LIMIT = 16;
    private static final int FALLBACK_XP_LEVELS = 15;

    private AncientBookTransmutationGenerator() {
    }

    /**
     * Synchronized so two syncs cannot interleave reads and writes of the same files. The order
     * matters: the directory layout is ensured before indexing, the index is built before any
     * write, and the vanilla file is synced before the fallback file. Both files share one index,
     * so a route added to minecraft_defaults.json blocks the same id or pair in
     * modded_fallbacks.json. Building the fallback list may also bump skippedFamilyCount on the
     * result.
     */
    public static synchronized GenerationResult syncGeneratedTransmutationRecipes() throws IOException {
        RecipePaths.ensureLayout();
        ExistingRouteIndex existing = readExistingRoutes();
        GenerationResult result = new GenerationResult();
        syncFile(new File(RecipePaths.transmutationGeneratedDir(), "minecraft_defaults.json"), desiredVanillaRoutes(), existing, result);
        syncFile(new File(RecipePaths.transmutationGeneratedDir(), "modded_fallbacks.json"), desiredFallbackRoutes(result), existing, result);
        return result;
    }

    private static void syncFile(File file, List<JsonObject> desiredRoutes, ExistingRouteIndex existing, GenerationResult result) throws IOException {
        // A file that exists but does not parse makes readObject throw, which aborts the whole
        // sync rather than replacing the file.
        JsonObject root = file.isFile() ? readObject(file) : new JsonObject();
        JsonArray existingRecipes = root.has("recipes") && root.get("recipes").isJsonArray() ? root.getAsJsonArray("recipes") : new JsonArray();
        JsonArray merged = new JsonArray();
        Set<String> seenIds = new LinkedHashSet<String>();
        // Existing entries are copied first and unchanged, in their original order, so user edits
        // inside a generated file survive. Every object entry counts as preserved, even one with
        // no recipeId.
        for (JsonElement element : existingRecipes) {
            merged.add(element);
            if (element.isJsonObject()) {
                String recipeId = getString(element.getAsJsonObject(), "recipeId");
                if (!isBlank(recipeId)) {
                    seenIds.add(recipeId);
                }
                result.preservedRecipeCount++;
            }
        }
        for (JsonObject desired : desiredRoutes) {
            String recipeId = getString(desired, "recipeId");
            String pairKey = pairKey(getString(desired, "source"), getString(desired, "destination"));
            if (isBlank(recipeId) || isBlank(pairKey)) {
                result.skippedRecipeCount++;
                continue;
            }
            // A route already in this file was counted as preserved when it was copied.
            if (seenIds.contains(recipeId)) {
                continue;
            }
            // The id exists in another generated or user file, so the route is already provided
            // elsewhere and is counted as preserved instead of added.
            if (existing.recipeIds.contains(recipeId)) {
                result.preservedRecipeCount++;
                continue;
            }
            // Any existing recipe for the same source/destination pair blocks the generated default.
            if (existing.suppressedPairs.contains(pairKey)) {
                result.suppressedRecipeCount++;
                continue;
            }
            // The index is updated as routes are added, so a later duplicate in this list or in
            // the next synced file is skipped.
            merged.add(desired);
            seenIds.add(recipeId);
            existing.recipeIds.add(recipeId);
            existing.suppressedPairs.add(pairKey);
            result.addedRecipeCount++;
        }
        root.add("recipes", merged);
        // fileCount grows for each synced file, whether or not writeIfChanged actually rewrote it.
        writeIfChanged(file, root);
        result.fileCount++;
    }

    private static List<JsonObject> desiredVanillaRoutes() {
        List<JsonObject> routes = new ArrayList<JsonObject>();
        // One template map is shared by all groups; the first addTemplateGroup call fills it and
        // later calls reuse it.
        Map<ResourceLocation, Template> templates = new LinkedHashMap<ResourceLocation, Template>();
        addTemplateGroup(routes, templates, "weapon_damage", ids("minecraft:bane_of_arthropods", "minecraft:smite", "minecraft:sharpness"));
        addTemplateGroup(routes, templates, "protection", ids("minecraft:projectile_protection", "minecraft:fire_protection", "minecraft:blast_protection", "minecraft:protection"));
        addTemplateGroup(routes, templates, "armor_extras", ids("minecraft:respiration", "minecraft:aqua_affinity", "minecraft:thorns", "minecraft:depth_strider", "minecraft:frost_walker", "minecraft:feather_falling"));
        addTemplateGroup(routes, templates, "weapon_extras", ids("minecraft:knockback", "minecraft:fire_aspect", "minecraft:looting", "minecraft:sweeping"));
        addTemplateGroup(routes, templates, "tool_fishing_extras", ids("minecraft:efficiency", "minecraft:silk_touch", "minecraft:fortune", "minecraft:luck_of_the_sea", "minecraft:lure"));
        addTemplateGroup(routes, templates, "bow", ids("minecraft:power", "minecraft:punch", "minecraft:flame", "minecraft:infinity"));

        // Mending and unbreaking are universal destinations: every eligible source can turn into
        // them, at 40 levels plus one nether star, or 30 levels plus nine each of four metal and
        // gem blocks.
        Template mending = new Template("universal_destinations", 40, ingredients(item("minecraft:nether_star", 0, 1)));
        Template unbreaking = new Template("universal_destinations", 30, ingredients(item("minecraft:diamond_block", 0, 9), item("minecraft:iron_block", 0, 9), item("minecraft:gold_block", 0, 9), item("minecraft:emerald_block", 0, 9)));
        // Mending routes also depend on the backport config flag; unbreaking routes only need the
        // enchantment and the items to be registered.
        if (ImmersiveEnchantingBackportConfig.enableMending() && isRegistered(MENDING) && ingredientsRegistered(mending.ingredients)) {
            addUniversalDestination(routes, MENDING, mending);
        }
        if (isRegistered(UNBREAKING) && ingredientsRegistered(unbreaking.ingredients)) {
            addUniversalDestination(routes, UNBREAKING, unbreaking);
        }
        // Sorting by recipeId keeps the generated order stable from run to run, so writeIfChanged
        // does not see spurious differences.
        Collections.sort(routes, recipeComparator());
        return routes;
    }

    /**
     * Emits every ordered pair of distinct registered members, with the cost taken from the
     * destination's template. For example, the weapon_damage group with all three members
     * registered gives 3 × 2 = 6 routes, and smite to sharpness costs 15 levels and 9 diamonds.
     */
    private static void addTemplateGroup(List<JsonObject> routes, Map<ResourceLocation, Template> templates, String group, List<ResourceLocation> members) {
        registerVanillaTemplates(templates);
        List<ResourceLocation> registeredMembers = new ArrayList<ResourceLocation>();
        for (ResourceLocation member : members) {
            if (isRegistered(member)) {
                registeredMembers.add(member);
            }
        }
        Collections.sort(registeredMembers, resourceComparator());
        for (ResourceLocation source : registeredMembers) {
            if (isTerminal(source)) {
                continue;
            }
            for (ResourceLocation destination : registeredMembers) {
                if (source.equals(destination)) {
                    continue;
                }
                Template template = templates.get(destination);
                // A destination without a template, or whose ingredient items are not all
                // registered, is left out, but its reverse routes into other members are still
                // produced.
                if (template == null || !ingredientsRegistered(template.ingredients)) {
                    continue;
                }
                routes.add(route(source, destination, template, "vanilla_group_pair", group));
            }
        }
    }

    /**
     * Sources come from the whole enchantment registry, not from any group, so every enchantment
     * that passes registeredSourceEnchantments gets a route to this destination.
     */
    private static void addUniversalDestination(List<JsonObject> routes, ResourceLocation destination, Template template) {
        List<ResourceLocation> sources = registeredSourceEnchantments();
        for (ResourceLocation source : sources) {
            if (source.equals(destination) || isTerminal(source)) {
                continue;
            }
            routes.add(route(source, destination, template, "universal_destination", template.group));
        }
    }

    /**
     * Returns an empty list when mod compatibility is disabled. Otherwise each family yields n ×
     * (n − 1) routes among its n eligible members; the cap of 16 members limits one family to 240
     * routes.
     */
    private static List<JsonObject> desiredFallbackRoutes(GenerationResult result) {
        List<JsonObject> routes = new ArrayList<JsonObject>();
        if (!ImmersiveEnchantingBackportConfig.modCompatibilityEnabled()) {
            return routes;
        }
        Map<String, Set<ResourceLocation>> families = fallbackFamilies();
        for (Map.Entry<String, Set<ResourceLocation>> entry : families.entrySet()) {
            List<ResourceLocation> members = eligibleFallbackMembers(entry.getValue());
            // A family needs at least two eligible members to form a pair; smaller families are
            // dropped without a log entry or a count.
            if (members.size() < 2) {
                continue;
            }
            if (members.size() > FALLBACK_FAMILY_MEMBER_LIMIT) {
                ImmersiveEnchanting.logger.warn("Skipping generated Ancient Book fallback transmutation family {} with {} members; limit is {}.", entry.getKey(), members.size(), FALLBACK_FAMILY_MEMBER_LIMIT);
                result.skippedFamilyCount++;
                continue;
            }
            Map<ResourceLocation, Template> targetTemplates = new LinkedHashMap<ResourceLocation, Template>();
            for (ResourceLocation destination : members) {
                Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(destination);
                if (enchantment == null) {
                    continue;
                }
                // The name of the enum value returned by func_77324_c selects the ingredient cost,
                // so each destination's price depends only on that destination.
                Template template = rarityFallbackTemplate(entry.getKey(), enchantment.func_77324_c().name());
                targetTemplates.put(destination, template);
            }
            for (ResourceLocation source : members) {
                if (isTerminal(source)) {
                    continue;
                }
                for (ResourceLocation destination : members) {
                    if (source.equals(destination) || isTerminal(destination)) {
                        continue;
                    }
                    Template template = targetTemplates.get(destination);
                    if (template == null) {
                        continue;
                    }
                    routes.add(route(source, destination, template, "modded_family_fallback", entry.getKey()));
                }
            }
        }
        Collections.sort(routes, recipeComparator());
        return routes;
    }

    /**
     * Every fallback costs FALLBACK_XP_LEVELS (15); only the block ingredient varies. Any name
     * other than the three matched ones, including an unexpected one, falls through to a single
     * diamond block.
     */
    private static Template rarityFallbackTemplate(String group, String rarityName) {
        if ("UNCOMMON".equals(rarityName)) {
            return new Template(group, FALLBACK_XP_LEVELS, ingredients(item("minecraft:diamond_block", 0, 2)));
        }
        if ("RARE".equals(rarityName)) {
            return new Template(group, FALLBACK_XP_LEVELS, ingredients(item("minecraft:emerald_block", 0, 1)));
        }
        if ("VERY_RARE".equals(rarityName)) {
            return new Template(group, FALLBACK_XP_LEVELS, ingredients(item("minecraft:emerald_block", 0, 2)));
        }
        return new Template(group, FALLBACK_XP_LEVELS, ingredients(item("minecraft:diamond_block", 0, 1)));
    }

    /**
     * Families come from two places, and the "family:" and "progression:" key prefixes keep those
     * sources from merging even when names collide. LinkedHashMap and LinkedHashSet keep registry
     * and link order.
     */
    private static Map<String, Set<ResourceLocation>> fallbackFamilies() {
        Map<String, Set<ResourceLocation>> families = new LinkedHashMap<String, Set<ResourceLocation>>();
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS) {
            ResourceLocation id = registryName(enchantment);
            if (id == null) {
                continue;
            }
            String familyId = EnchantmentFamilyCompatibilityService.getFamilyId(id);
            if (!isBlank(familyId)) {
                addFamilyMember(families, "family:" + familyId, id);
            }
        }
        // Each progression link adds both its prerequisite and its target to the family keyed by
        // provider mod id and family name. Ids that fail to parse or are unregistered are dropped
        // in addFamilyMember.
        for (ModCompatibilityService.ConditionalProgressionLink link : ModCompatibilityService.detectFromRegistry().progressionLinks) {
            String key = "progression:" + link.providerModId + ":" + link.familyName;
            addFamilyMember(families, key, parse(link.prerequisiteEnchantment));
            addFamilyMember(families, key, parse(link.targetEnchantment));
        }
        // Keep only families that contain at least one non-vanilla enchantment.
        Map<String, Set<ResourceLocation>> filtered = new LinkedHashMap<String, Set<ResourceLocation>>();
        for (Map.Entry<String, Set<ResourceLocation>> entry : families.entrySet()) {
            boolean hasNonVanilla = false;
            for (ResourceLocation id : entry.getValue()) {
                // Membership is decided by comparing the value from func_110624_b with
                // "minecraft"; a single other value is enough to keep the whole family, vanilla
                // members included.
                if (!"minecraft".equals(id.func_110624_b())) {
                    hasNonVanilla = true;
                    break;
                }
            }
            if (hasNonVanilla) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        return filtered;
    }

    /**
     * Filters out unregistered ids, enchantments for which func_190936_d is true, and the terminal
     * mending and unbreaking, then sorts by the id string so the route order is deterministic.
     */
    private static List<ResourceLocation> eligibleFallbackMembers(Collection<ResourceLocation> candidates) {
        List<ResourceLocation> members = new ArrayList<ResourceLocation>();
        for (ResourceLocation id : candidates) {
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment == null || enchantment.func_190936_d() || isTerminal(id)) {
                continue;
            }
            members.add(id);
        }
        Collections.sort(members, resourceComparator());
        return members;
    }

    /**
     * Same filter as eligibleFallbackMembers, applied to the whole registry; entries with no
     * registry name are skipped.
     */
    private static List<ResourceLocation> registeredSourceEnchantments() {
        List<ResourceLocation> result = new ArrayList<ResourceLocation>();
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS) {
            ResourceLocation id = registryName(enchantment);
            if (id == null || enchantment.func_190936_d() || isTerminal(id)) {
                continue;
            }
            result.add(id);
        }
        Collections.sort(result, resourceComparator());
        return result;
    }

    // Fills the template map once; later calls leave it untouched.
    private static void registerVanillaTemplates(Map<ResourceLocation, Template> templates) {
        if (!templates.isEmpty()) {
            return;
        }
        // Each key is the destination enchantment, and its template is the price of reaching it
        // from any group member. The group string matches the one passed to addTemplateGroup for
        // that member, and meta values are copied into the ingredient JSON unchanged.
        templates.put(id("minecraft:bane_of_arthropods"), new Template("weapon_damage", 5, ingredients(item("minecraft:spider_eye", 0, 9))));
        templates.put(id("minecraft:smite"), new Template("weapon_damage", 5, ingredients(item("minecraft:bone_block", 0, 9))));
        templates.put(id("minecraft:sharpness"), new Template("weapon_damage", 15, ingredients(item("minecraft:diamond", 0, 9))));
        templates.put(id("minecraft:projectile_protection"), new Template("protection", 5, ingredients(item("minecraft:shield", 0, 1))));
        templates.put(id("minecraft:fire_protection"), new Template("protection", 5, ingredients(item("minecraft:lava_bucket", 0, 1))));
        templates.put(id("minecraft:blast_protection"), new Template("protection", 5, ingredients(item("minecraft:tnt", 0, 1))));
        templates.put(id("minecraft:protection"), new Template("protection", 15, ingredients(item("minecraft:diamond_helmet", 0, 1), item("minecraft:diamond_chestplate", 0, 1), item("minecraft:diamond_leggings", 0, 1), item("minecraft:diamond_boots", 0, 1))));
        templates.put(id("minecraft:respiration"), new Template("armor_extras", 5, ingredients(item("minecraft:wooden_door", 0, 9))));
        templates.put(id("minecraft:aqua_affinity"), new Template("armor_extras", 5, ingredients(item("minecraft:sponge", 0, 9))));
        templates.put(id("minecraft:thorns"), new Template("armor_extras", 5, ingredients(item("minecraft:cactus", 0, 9))));
        templates.put(id("minecraft:depth_strider"), new Template("armor_extras", 5, ingredients(item("minecraft:fish", 1, 1), item("minecraft:fish", 2, 1), item("minecraft:fish", 3, 1))));
        templates.put(id("minecraft:frost_walker"), new Template("armor_extras", 5, ingredients(item("minecraft:ice", 0, 9), item("minecraft:packed_ice", 0, 9))));
        templates.put(id("minecraft:feather_falling"), new Template("armor_extras", 5, ingredients(item("minecraft:bed", 14, 1), item("minecraft:bed", 11, 1), item("minecraft:bed", 4, 1))));
        templates.put(id("minecraft:knockback"), new Template("weapon_extras", 5, ingredients(item("minecraft:tnt", 0, 9))));
        templates.put(id("minecraft:fire_aspect"), new Template("weapon_extras", 10, ingredients(item("minecraft:blaze_rod", 0, 9))));
        templates.put(id("minecraft:looting"), new Template("weapon_extras", 15, ingredients(item("minecraft:emerald", 0, 9), item("minecraft:diamond", 0, 9), item("minecraft:gold_ingot", 0, 9), item("minecraft:iron_ingot", 0, 9))));
        templates.put(id("minecraft:sweeping"), new Template("weapon_extras", 10, ingredients(item("minecraft:iron_sword", 0, 1), item("minecraft:golden_sword", 0, 1), item("minecraft:diamond_sword", 0, 1))));
        templates.put(id("minecraft:efficiency"), new Template("tool_fishing_extras", 15, ingredients(item("minecraft:sea_lantern", 0, 9))));
        templates.put(id("minecraft:silk_touch"), new Template("tool_fishing_extras", 5, ingredients(item("minecraft:quartz_block", 0, 9))));
        templates.put(id("minecraft:fortune"), new Template("tool_fishing_extras", 15, ingredients(item("minecraft:emerald_block", 0, 9))));
        templates.put(id("minecraft:luck_of_the_sea"), new Template("tool_fishing_extras", 5, ingredients(item("minecraft:golden_apple", 0, 1), item("minecraft:golden_carrot", 0, 1))));
        templates.put(id("minecraft:lure"), new Template("tool_fishing_extras", 5, ingredients(item("minecraft:carrot_on_a_stick", 0, 1))));
        templates.put(id("minecraft:power"), new Template("bow", 15, ingredients(item("minecraft:arrow", 0, 64))));
        templates.put(id("minecraft:punch"), new Template("bow", 5, ingredients(item("minecraft:bow", 0, 4))));
        templates.put(id("minecraft:flame"), new Template("bow", 5, ingredients(item("minecraft:fire_charge", 0, 9))));
        templates.put(id("minecraft:infinity"), new Template("bow", 15, ingredients(item("minecraft:spectral_arrow", 0, 64))));
    }

    /**
     * Builds the JSON shape the readers expect: recipeId, source, destination, cost.xpLevels,
     * ingredients, enabled, and a generation block recording strategy and group. The XP cost is
     * clamped so a negative template value is written as 0.
     */
    private static JsonObject route(ResourceLocation source, ResourceLocation destination, Template template, String strategy, String group) {
        JsonObject recipe = new JsonObject();
        recipe.addProperty("recipeId", routeId(source, destination));
        recipe.addProperty("source", source.toString());
        recipe.addProperty("destination", destination.toString());
        JsonObject cost = new JsonObject();
        cost.addProperty("xpLevels", Math.max(0, template.xpLevels));
        recipe.add("cost", cost);
        recipe.add("ingredients", ingredientsJson(template.ingredients));
        recipe.addProperty("enabled", Boolean.TRUE);
        JsonObject generation = new JsonObject();
        generation.addProperty("generated", Boolean.TRUE);
        generation.addProperty("strategy", strategy);
        generation.addProperty("group", group);
        generation.addProperty("notes", DEFAULT_NOTES);
        recipe.add("generation", generation);
        return recipe;
    }

    /**
     * The generated directory is indexed first, then the user directory; both feed the same index,
     * so a user recipe for any pair suppresses the generated default for that pair.
     */
    private static ExistingRouteIndex readExistingRoutes() {
        ExistingRouteIndex index = new ExistingRouteIndex();
        readExistingRoutes(RecipePaths.transmutationGeneratedDir(), false, index);
        readExistingRoutes(RecipePaths.transmutationUserDir(), true, index);
        return index;
    }

    private static void readExistingRoutes(File directory, boolean userRecipe, ExistingRouteIndex index) {
        // listFiles returns null for a missing or unreadable directory, which is treated as having
        // no recipes.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        List<File> sorted = new ArrayList<File>();
        Collections.addAll(sorted, files);
        // Sorting by name makes the traversal order deterministic, and subdirectories are searched
        // recursively.
        Collections.sort(sorted, fileComparator());
        for (File file : sorted) {
            if (file.isDirectory()) {
                readExistingRoutes(file, userRecipe, index);
            } else if (file.isFile() && file.getName().endsWith(".json")) {
                readExistingFile(file, userRecipe, index);
            }
        }
    }

    /**
     * Unlike syncFile, a bad file here is logged and skipped, so one broken user file does not
     * stop indexing the others.
     */
    private static void readExistingFile(File file, boolean userRecipe, ExistingRouteIndex index) {
        try {
            JsonObject root = readObject(file);
            JsonArray recipes = root.has("recipes") && root.get("recipes").isJsonArray() ? root.getAsJsonArray("recipes") : new JsonArray();
            for (JsonElement element : recipes) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject recipe = element.getAsJsonObject();
                String recipeId = getString(recipe, "recipeId");
                // An entry with an id but no parseable pair still registers its id; an entry with
                // a pair but no id still suppresses that pair.
                if (!isBlank(recipeId)) {
                    index.recipeIds.add(recipeId);
                }
                String pair = pairKey(getString(recipe, "source"), getString(recipe, "destination"));
                if (isBlank(pair)) {
                    continue;
                }
                index.suppressedPairs.add(pair);
            }
        } catch (IOException e) {
            ImmersiveEnchanting.logger.warn("Could not inspect existing transmutation file {}: {}", file.getPath(), e.getMessage());
        }
    }

    /**
     * Runtime exceptions from the Gson parser and a non-object root are both turned into
     * IOException, so callers deal with a single checked failure type.
     */
    private static JsonObject readObject(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement element = new JsonParser().parse(reader);
            if (!element.isJsonObject()) {
                throw new IOException("Expected JSON object in " + file.getPath());
            }
            return element.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Could not parse " + file.getPath() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Both sides are serialized through the same pretty-printing Gson, so a file whose content
     * matches but whose whitespace differs is not rewritten. A missing file compares against "",
     * which never equals Gson output, so it is always written.
     */
    private static void writeIfChanged(File file, JsonObject root) throws IOException {
        String next = GSON.toJson(root);
        String current = file.isFile() ? GSON.toJson(readObject(file)) : "";
        if (next.equals(current)) {
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(next);
        }
    }

    private static JsonArray ingredientsJson(List<RecipeIngredient> ingredients) {
        JsonArray array = new JsonArray();
        for (RecipeIngredient ingredient : ingredients) {
            JsonObject object = new JsonObject();
            object.addProperty("type", ingredient.type);
            object.addProperty("item", ingredient.item);
            object.addProperty("meta", ingredient.meta);
            object.addProperty("count", ingredient.count);
            array.add(object);
        }
        return array;
    }

    private static List<RecipeIngredient> ingredients(RecipeIngredient... ingredients) {
        List<RecipeIngredient> result = new ArrayList<RecipeIngredient>();
        Collections.addAll(result, ingredients);
        return result;
    }

    private static RecipeIngredient item(String item, int meta, int count) {
        return new RecipeIngredient("item", item, meta, count);
    }

    /**
     * A template qualifies only with at most four ingredients, each of type "item", with a
     * non-blank id, count of at least 1, and an item present in the registry. An id that the
     * ResourceLocation constructor rejects also counts as unregistered. The protection and
     * unbreaking templates sit exactly at the four-ingredient limit.
     */
    private static boolean ingredientsRegistered(List<RecipeIngredient> ingredients) {
        if (ingredients == null || ingredients.size() > 4) {
            return false;
        }
        for (RecipeIngredient ingredient : ingredients) {
            if (ingredient == null || !"item".equals(ingredient.type) || isBlank(ingredient.item) || ingredient.count < 1) {
                return false;
            }
            try {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(ingredient.item));
                if (item == null) {
                    return false;
                }
            } catch (RuntimeException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ignores blank family keys and ids that are null or unregistered; the set drops duplicates,
     * so an enchantment shared by several progression links in one family appears once.
     */
    private static void addFamilyMember(Map<String, Set<ResourceLocation>> families, String family, ResourceLocation id) {
        if (isBlank(family) || id == null || ForgeRegistries.ENCHANTMENTS.getValue(id) == null) {
            return;
        }
        Set<ResourceLocation> members = families.get(family);
        if (members == null) {
            members = new LinkedHashSet<ResourceLocation>();
            families.put(family, members);
        }
        members.add(id);
    }

    private static ResourceLocation registryName(Enchantment enchantment) {
        return enchantment == null ? null : enchantment.getRegistryName();
    }

    private static boolean isRegistered(ResourceLocation id) {
        return id != null && ForgeRegistries.ENCHANTMENTS.getValue(id) != null;
    }

    /**
     * Mending and unbreaking are end points: they are never used as a source, and fallback
     * families leave them out entirely.
     */
    private static boolean isTerminal(ResourceLocation id) {
        return MENDING.equals(id) || UNBREAKING.equals(id);
    }

    private static ResourceLocation id(String value) {
        return new ResourceLocation(value);
    }

    /**
     * Trims the value before parsing; blank input or a value the constructor rejects gives null
     * rather than an exception.
     */
    private static ResourceLocation parse(String value) {
        try {
            return isBlank(value) ? null : new ResourceLocation(value.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<ResourceLocation> ids(String... values) {
        List<ResourceLocation> result = new ArrayList<ResourceLocation>();
        for (String value : values) {
            result.add(id(value));
        }
        return result;
    }

    /**
     * The id joins the func_110624_b and func_110623_a parts of both locations around "_to_", so
     * it is unique per ordered pair and matches the ids found by the index on later runs.
     */
    private static String routeId(ResourceLocation source, ResourceLocation destination) {
        return "immersiveenchanting:transmutation." + source.func_110624_b() + "." + source.func_110623_a()
                + "_to_" + destination.func_110624_b() + "." + destination.func_110623_a();
    }

    /**
     * Parsing both sides first normalizes spacing, so " minecraft:smite" and "minecraft:smite"
     * give the same key, for example "minecraft:smite>minecraft:sharpness". An empty result marks
     * an unusable pair, which callers skip.
     */
    private static String pairKey(String source, String destination) {
        ResourceLocation parsedSource = parse(source);
        ResourceLocation parsedDestination = parse(destination);
        if (parsedSource == null || parsedDestination == null) {
            return "";
        }
        return parsedSource.toString() + ">" + parsedDestination.toString();
    }

    private static Comparator<ResourceLocation> resourceComparator() {
        return new Comparator<ResourceLocation>() {
            @Override
            public int compare(ResourceLocation left, ResourceLocation right) {
                return left.toString().compareTo(right.toString());
            }
        };
    }

    private static Comparator<JsonObject> recipeComparator() {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject left, JsonObject right) {
                // getString yields "" for a missing id, so such entries sort first instead of
                // throwing.
                return getString(left, "recipeId").compareTo(getString(right, "recipeId"));
            }
        };
    }

    private static Comparator<File> fileComparator() {
        return new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                return left.getName().compareTo(right.getName());
            }
        };
    }

    private static String getString(JsonObject object, String key) {
        // Returns "" for an absent key or a non-primitive value such as an object or array, so
        // callers only need isBlank checks.
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
    }

    /**
     * Falls back when the key is absent, the value is not a primitive, or Gson cannot convert it
     * to a boolean.
     */
    private static boolean getBoolean(JsonObject object, String key, boolean fallback) {
        try {
            return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsBoolean() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * recipeIds blocks exact duplicates, and suppressedPairs blocks any second recipe for the same
     * source and destination. syncFile adds to both as it appends routes.
     */
    private static final class ExistingRouteIndex {
        private final Set<String> recipeIds = new LinkedHashSet<String>();
        private final Set<String> suppressedPairs = new LinkedHashSet<String>();
    }

    /**
     * group is used as the route group only for universal destinations; group-pair and fallback
     * routes pass their own group name.
     */
    private static final class Template {
        private final String group;
        private final int xpLevels;
        private final List<RecipeIngredient> ingredients;

        private Template(String group, int xpLevels, List<RecipeIngredient> ingredients) {
            this.group = group;
            this.xpLevels = xpLevels;
            this.ingredients = ingredients;
        }
    }

    /**
     * Counters accumulate across both synced files during one sync, and summary() formats them
     * into a single line.
     */
    public static final class GenerationResult {
        public int addedRecipeCount;
        public int preservedRecipeCount;
        public int suppressedRecipeCount;
        public int skippedRecipeCount;
        public int skippedFamilyCount;
        public int fileCount;

        public String summary() {
            return "added " + addedRecipeCount + ", preserved " + preservedRecipeCount
                    + ", suppressed " + suppressedRecipeCount + ", skipped " + skippedRecipeCount
                    + ", skipped families " + skippedFamilyCount
                    + " across " + fileCount + " generated transmutation files.";
        }
    }
}
