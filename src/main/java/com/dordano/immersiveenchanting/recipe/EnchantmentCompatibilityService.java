/*
 * Holds allow and deny overrides for pairs of enchantments, loaded from a JSON file, and answers
 * whether two enchantments may sit together. reload clears both sets and then reads the file,
 * writing a default one first if none exists. Lookups go through pairKey, which orders the two ids
 * so that the order of arguments does not matter. Allow is checked before deny, so a pair listed
 * in both is allowed. Pairs listed in neither fall back to each enchantment's own check. Every
 * public method is synchronized on the class, so a lookup never sees a reload halfway done.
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.util.ResourceLocation;

public final class EnchantmentCompatibilityService {
    /**
     * These labels are returned by getCompatibilitySource, one for each outcome of areCompatible's
     * precedence.
     */
    public static final String SOURCE_ALLOW_OVERRIDE = "allow override";
    public static final String SOURCE_DENY_OVERRIDE = "deny override";
    public static final String SOURCE_FALLBACK = "fallback vanilla/mod logic";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Set<String> ALLOW_TOGETHER = new LinkedHashSet<>();
    private static final Set<String> DENY_TOGETHER = new LinkedHashSet<>();

    private EnchantmentCompatibilityService() {
    }

    /**
     * The sets are cleared before reading. An IOException, a file whose root is not an object or a
     * parse error therefore leaves no overrides, and every pair falls back.
     */
    public static synchronized void reload() {
        ALLOW_TOGETHER.clear();
        DENY_TOGETHER.clear();
        try {
            RecipePaths.ensureLayout();
            File file = RecipePaths.compatibilityOverridesFile();
            if (!file.isFile()) {
                writeDefaultConfig(file);
            }
            readConfig(file);
        } catch (IOException e) {
            ImmersiveEnchanting.logger.warn("Could not load enchantment compatibility overrides: {}",
                    e.getMessage());
        }
    }

    /**
     * The fallback needs func_191560_c to hold in both directions. An enchantment with a null
     * registry name makes pairKey throw IllegalArgumentException, which this method does not
     * catch.
     */
    public static synchronized boolean areCompatible(Enchantment a, Enchantment b) {
        String pair = pairKey(a, b);
        if (ALLOW_TOGETHER.contains(pair)) {
            return true;
        }
        if (DENY_TOGETHER.contains(pair)) {
            return false;
        }
        return a.func_191560_c(b) && b.func_191560_c(a);
    }

    public static synchronized String getCompatibilitySource(Enchantment a, Enchantment b) {
        String pair = pairKey(a, b);
        if (ALLOW_TOGETHER.contains(pair)) {
            return SOURCE_ALLOW_OVERRIDE;
        }
        if (DENY_TOGETHER.contains(pair)) {
            return SOURCE_DENY_OVERRIDE;
        }
        return SOURCE_FALLBACK;
    }

    public static synchronized boolean hasAllowOverride(Enchantment a, Enchantment b) {
        return ALLOW_TOGETHER.contains(pairKey(a, b));
    }

    public static synchronized boolean hasDenyOverride(Enchantment a, Enchantment b) {
        return DENY_TOGETHER.contains(pairKey(a, b));
    }

    private static void readConfig(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // A parse error here surfaces as a RuntimeException, which the catch below logs
            // without rethrowing.
            JsonElement root = new JsonParser().parse(reader);
            if (!root.isJsonObject()) {
                ImmersiveEnchanting.logger.warn(
                        "Compatibility override file root must be an object: {}", file.getPath());
                return;
            }
            JsonObject object = root.getAsJsonObject();
            readPairs(object, "allowTogether", ALLOW_TOGETHER);
            readPairs(object, "denyTogether", DENY_TOGETHER);
        } catch (RuntimeException e) {
            ImmersiveEnchanting.logger.warn(
                    "Could not parse compatibility override file {}: {}",
                    file.getPath(), e.getMessage());
        }
    }

    /**
     * Entries must be arrays of exactly two primitives. Bad entries are logged and skipped one by
     * one, so a single bad entry does not discard the rest. Repeated pairs, in either order, fold
     * into one key in the set.
     */
    private static void readPairs(JsonObject object, String key, Set<String> target) {
        if (!object.has(key)) {
            return;
        }
        if (!object.get(key).isJsonArray()) {
            ImmersiveEnchanting.logger.warn("Compatibility override field {} must be an array", key);
            return;
        }
        for (JsonElement element : object.getAsJsonArray(key)) {
            if (!element.isJsonArray()) {
                ImmersiveEnchanting.logger.warn(
                        "Skipping invalid compatibility override in {}: entry must be an array", key);
                continue;
            }
            JsonArray pair = element.getAsJsonArray();
            if (pair.size() != 2 || !pair.get(0).isJsonPrimitive() || !pair.get(1).isJsonPrimitive()) {
                ImmersiveEnchanting.logger.warn(
                        "Skipping invalid compatibility override in {}: entry must contain two ids", key);
                continue;
            }
            try {
                target.add(pairKey(pair.get(0).getAsString(), pair.get(1).getAsString()));
            } catch (RuntimeException e) {
                ImmersiveEnchanting.logger.warn(
                        "Skipping invalid compatibility override in {}: {}", key, e.getMessage());
            }
        }
    }

    /**
     * Writes one allowTogether pair and an empty denyTogether array, pretty-printed in UTF-8.
     * reload then reads the file back like any other.
     */
    private static void writeDefaultConfig(File file) throws IOException {
        JsonObject root = new JsonObject();
        JsonArray allowTogether = new JsonArray();
        JsonArray pair = new JsonArray();
        pair.add("minecraft:infinity");
        pair.add("somanyenchantments:advancedmending");
        allowTogether.add(pair);
        root.add("allowTogether", allowTogether);
        root.add("denyTogether", new JsonArray());
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
    }

    private static String pairKey(Enchantment a, Enchantment b) {
        ResourceLocation aName = a.getRegistryName();
        ResourceLocation bName = b.getRegistryName();
        if (aName == null || bName == null) {
            throw new IllegalArgumentException("enchantment registry name is missing");
        }
        return pairKey(aName.toString(), bName.toString());
    }

    /**
     * Both ids go through ResourceLocation so they are written in one normalized form, and the
     * smaller string comes first. For example, "b:y" and "a:x" in either order both give
     * "a:x|b:y".
     */
    private static String pairKey(String a, String b) {
        String first = new ResourceLocation(a).toString();
        String second = new ResourceLocation(b).toString();
        return first.compareTo(second) <= 0 ? first + "|" + second : second + "|" + first;
    }
}
