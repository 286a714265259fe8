/*
 * Loads enchantment "families" from a JSON config file into two static maps and answers whether
 * two enchantments may go together. One map gives each enchantment's family and the other gives
 * each family's exclusiveWith set. reload clears both maps and writes a default file if none
 * exists. It then parses the file and backfills built-in default members the file does not yet
 * assign, rewriting the file only if it added any. areCompatible checks allow overrides, then deny
 * overrides, then family exclusivity, then EnchantmentCompatibilityService's own check, and
 * getCompatibilitySource reports which of those steps decided. Every public method synchronizes on
 * the class, so no query runs while reload is rebuilding the maps.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class EnchantmentFamilyCompatibilityService {
    /**
     * Label returned by getCompatibilitySource when family exclusivity, not an override or the
     * fallback, decided the result.
     */
    public static final String SOURCE_FAMILY_RULE = "family rule";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * An enchantment belongs to at most one family here. A later family entry that lists the same
     * id replaces the earlier assignment, and readFamily logs the move.
     */
    private static final Map<ResourceLocation, String> FAMILY_BY_ENCHANTMENT = new LinkedHashMap<>();
    /**
     * Holds each family's exclusiveWith names exactly as written, in one direction only.
     * areFamiliesExclusive checks both directions, so naming the other family on either side is
     * enough. Names of families that have no entry are kept and never match a lookup.
     */
    private static final Map<String, Set<String>> EXCLUSIVE_FAMILIES = new LinkedHashMap<>();

    private EnchantmentFamilyCompatibilityService() {
    }

    /**
     * Both maps are cleared before anything is read, so a missing, unwritable or malformed file
     * leaves no family rules at all rather than stale ones. I/O failures are logged, not thrown.
     */
    public static synchronized void reload() {
        FAMILY_BY_ENCHANTMENT.clear();
        EXCLUSIVE_FAMILIES.clear();

        try {
            RecipePaths.ensureLayout();
            File file = RecipePaths.enchantmentFamiliesFile();
            // An existing file is never replaced here; only backfillDefaultMembers may rewrite it,
            // and only by adding members.
            if (!file.isFile()) {
                writeDefaultConfig(file);
            }
            JsonObject root = readConfig(file);
            // A null root means the file lacked a usable object or families array, so backfill is
            // skipped and that file is not rewritten.
            if (root != null) {
                backfillDefaultMembers(file, root);
            }
        } catch (IOException e) {
            ImmersiveEnchanting.logger.warn("Could not load enchantment family compatibility config: {}", e.getMessage());
        }
    }

    /**
     * The order sets precedence: allow override beats deny override, which beats the family rule,
     * which beats the base check. With the defaults, sharpness and smite fall in sharpness_family
     * and smite_family, which exclude each other, so this returns false unless an allow or deny
     * override applies.
     */
    public static synchronized boolean areCompatible(Enchantment a, Enchantment b) {
        if (EnchantmentCompatibilityService.hasAllowOverride(a, b)) {
            return true;
        }
        if (EnchantmentCompatibilityService.hasDenyOverride(a, b)) {
            return false;
        }
        if (areFamiliesExclusive(a, b)) {
            return false;
        }
        return EnchantmentCompatibilityService.areCompatible(a, b);
    }

    /**
     * Follows exactly the order of areCompatible, so the label names the step that decided.
     * SOURCE_FALLBACK is returned whether the fallback then says compatible or not.
     */
    public static synchronized String getCompatibilitySource(Enchantment a, Enchantment b) {
        if (EnchantmentCompatibilityService.hasAllowOverride(a, b)) {
            return EnchantmentCompatibilityService.SOURCE_ALLOW_OVERRIDE;
        }
        if (EnchantmentCompatibilityService.hasDenyOverride(a, b)) {
            return EnchantmentCompatibilityService.SOURCE_DENY_OVERRIDE;
        }
        if (areFamiliesExclusive(a, b)) {
            return SOURCE_FAMILY_RULE;
        }
        return EnchantmentCompatibilityService.SOURCE_FALLBACK;
    }

    /**
     * An enchantment with no registry name is never family-exclusive.
     */
    public static synchronized boolean areFamiliesExclusive(Enchantment a, Enchantment b) {
        ResourceLocation aName = registryName(a);
        ResourceLocation bName = registryName(b);
        if (aName == null || bName == null) {
            return false;
        }
        return areFamiliesExclusive(aName, bName);
    }

    /**
     * Two members of the same family are not excluded by this rule. For example, sharpness and
     * another sharpness_family member return false here, and areCompatible leaves that pair to the
     * base check. An enchantment with no family also returns false.
     */
    public static synchronized boolean areFamiliesExclusive(ResourceLocation a, ResourceLocation b) {
        String firstFamily = getFamilyId(a);
        String secondFamily = getFamilyId(b);
        if (firstFamily == null || secondFamily == null || firstFamily.equals(secondFamily)) {
            return false;
        }

        Set<String> firstExclusive = EXCLUSIVE_FAMILIES.get(firstFamily);
        if (firstExclusive != null && firstExclusive.contains(secondFamily)) {
            return true;
        }

        // The reverse lookup lets a one-sided exclusiveWith entry still exclude in both
        // directions.
        Set<String> secondExclusive = EXCLUSIVE_FAMILIES.get(secondFamily);
        return secondExclusive != null && secondExclusive.contains(firstFamily);
    }

    public static synchronized String getFamilyId(Enchantment enchantment) {
        ResourceLocation name = registryName(enchantment);
        return name == null ? null : getFamilyId(name);
    }

    /**
     * Null when the id belongs to no family or reload has not filled the map yet.
     */
    public static synchronized String getFamilyId(ResourceLocation enchantmentId) {
        return FAMILY_BY_ENCHANTMENT.get(enchantmentId);
    }

    /**
     * Parsing fills both maps through readFamily as a side effect, and the root is returned so
     * backfill can edit and rewrite the same tree. Runtime exceptions, such as Gson syntax errors,
     * are logged and produce null instead of propagating to reload.
     */
    private static JsonObject readConfig(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement parsed = new JsonParser().parse(reader);
            if (!parsed.isJsonObject()) {
                ImmersiveEnchanting.logger.warn("Enchantment family file root must be an object: {}", file.getPath());
                return null;
            }

            JsonObject rootObject = parsed.getAsJsonObject();
            if (!rootObject.has("families") || !rootObject.get("families").isJsonArray()) {
                ImmersiveEnchanting.logger.warn("Enchantment family file must contain a families array: {}", file.getPath());
                return null;
            }

            for (JsonElement element : rootObject.getAsJsonArray("families")) {
                readFamily(element);
            }
            return rootObject;
        } catch (RuntimeException e) {
            ImmersiveEnchanting.logger.warn("Could not parse enchantment family file {}: {}", file.getPath(), e.getMessage());
            return null;
        }
    }

    /**
     * For each default family, collects the members that parse, are registered and are not yet
     * assigned to any family. Because of that last test, an enchantment the user moved to another
     * family is not added back. For example, if the file lists only minecraft:sharpness in
     * sharpness_family and another registered sharpness variant appears, that variant is appended,
     * mapped in memory and written out.
     */
    private static void backfillDefaultMembers(File file, JsonObject root) {
        JsonArray families = root.getAsJsonArray("families");
        boolean changed = false;

        for (DefaultFamilyDefinition definition : DEFAULT_FAMILIES) {
            List<String> missing = new ArrayList<>();
            for (String candidate : definition.members) {
                ResourceLocation memberId;
                try {
                    memberId = new ResourceLocation(candidate);
                } catch (RuntimeException e) {
                    continue;
                }
                // Because it checks FAMILY_BY_ENCHANTMENT, this relies on readConfig having
                // already filled the map.
                if (ForgeRegistries.ENCHANTMENTS.getValue(memberId) != null
                        && !FAMILY_BY_ENCHANTMENT.containsKey(memberId)) {
                    missing.add(memberId.toString());
                }
            }
            if (missing.isEmpty()) {
                continue;
            }

            // A family created here starts with an empty exclusiveWith list and gets no
            // EXCLUSIVE_FAMILIES entry, so only other families that name it exclude it.
            JsonObject familyObject = findOrCreateFamilyObject(families, definition.id);
            JsonArray members = familyObject.has("members") && familyObject.get("members").isJsonArray()
                    ? familyObject.getAsJsonArray("members") : new JsonArray();
            for (String memberName : missing) {
                members.add(memberName);
                // memberName came from ResourceLocation.toString, so reparsing it yields an id
                // equal to the one tested above.
                FAMILY_BY_ENCHANTMENT.put(new ResourceLocation(memberName), definition.id);
            }
            familyObject.add("members", members);
            changed = true;
        }

        // Skipping the write when nothing was added keeps repeated reloads from rewriting an
        // unchanged file.
        if (!changed) {
            return;
        }
        // Rewrites the whole root with pretty printing, keeping user entries but not their
        // original formatting. If this write fails, the in-memory additions still apply for this
        // session, and the next reload backfills them again.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
            ImmersiveEnchanting.logger.info("Backfilled newly registered enchantments into {}", file.getPath());
        } catch (IOException e) {
            ImmersiveEnchanting.logger.warn("Could not persist backfilled enchantment family config {}: {}", file.getPath(), e.getMessage());
        }
    }

    /**
     * Returns the first object whose id primitive equals id. Otherwise it appends a new family
     * with empty members and exclusiveWith arrays, which the caller fills.
     */
    private static JsonObject findOrCreateFamilyObject(JsonArray families, String id) {
        for (JsonElement element : families) {
            if (element.isJsonObject() && element.getAsJsonObject().has("id")
                    && element.getAsJsonObject().get("id").isJsonPrimitive()
                    && id.equals(element.getAsJsonObject().get("id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        JsonObject family = new JsonObject();
        family.addProperty("id", id);
        family.add("members", new JsonArray());
        family.add("exclusiveWith", new JsonArray());
        families.add(family);
        return family;
    }

    /**
     * Invalid entries are logged and skipped instead of aborting the load. Unregistered members
     * are skipped, so the file may list enchantments that are not present. Repeated family ids
     * merge, because members are re-put under the same id and the existing exclusive set is
     * reused.
     */
    private static void readFamily(JsonElement element) {
        if (!element.isJsonObject()) {
            ImmersiveEnchanting.logger.warn("Skipping invalid enchantment family: entry must be an object");
            return;
        }

        JsonObject object = element.getAsJsonObject();
        if (!object.has("id") || !object.get("id").isJsonPrimitive()) {
            ImmersiveEnchanting.logger.warn("Skipping invalid enchantment family: missing id");
            return;
        }

        String familyId = object.get("id").getAsString();
        // Rejects whitespace-only ids, which would otherwise become a family that nothing could
        // sensibly reference.
        if (familyId == null || familyId.trim().isEmpty()) {
            ImmersiveEnchanting.logger.warn("Skipping invalid enchantment family: blank id");
            return;
        }

        if (object.has("members") && object.get("members").isJsonArray()) {
            for (JsonElement member : object.getAsJsonArray("members")) {
                if (!member.isJsonPrimitive()) {
                    ImmersiveEnchanting.logger.warn("Skipping invalid member in family {}", familyId);
                    continue;
                }
                // The ResourceLocation constructor may throw on a malformed id, and the catch
                // below turns that into a skipped member.
                try {
                    ResourceLocation memberId = new ResourceLocation(member.getAsString());
                    if (ForgeRegistries.ENCHANTMENTS.getValue(memberId) == null) {
                        ImmersiveEnchanting.logger.warn("Skipping unregistered enchantment family member {} in {}", memberId, familyId);
                        continue;
                    }
                    String previous = FAMILY_BY_ENCHANTMENT.put(memberId, familyId);
                    if (previous != null && !previous.equals(familyId)) {
                        ImmersiveEnchanting.logger.warn("Enchantment {} moved from family {} to {}", memberId, previous, familyId);
                    }
                } catch (RuntimeException e) {
                    ImmersiveEnchanting.logger.warn("Skipping invalid member in family {}: {}", familyId, e.getMessage());
                }
            }
        }

        // The set is created even when exclusiveWith is absent, so every valid family gets an
        // entry.
        Set<String> exclusiveWith = EXCLUSIVE_FAMILIES.get(familyId);
        if (exclusiveWith == null) {
            exclusiveWith = new LinkedHashSet<>();
            EXCLUSIVE_FAMILIES.put(familyId, exclusiveWith);
        }
        if (object.has("exclusiveWith") && object.get("exclusiveWith").isJsonArray()) {
            for (JsonElement exclusive : object.getAsJsonArray("exclusiveWith")) {
                // Any primitive is accepted; a number, for example, becomes its string form and is
                // matched as a family id.
                if (exclusive.isJsonPrimitive()) {
                    exclusiveWith.add(exclusive.getAsString());
                } else {
                    ImmersiveEnchanting.logger.warn("Skipping invalid exclusiveWith entry in family {}", familyId);
                }
            }
        }
    }

    /**
     * Built-in template for one family. members are candidate ids that may not be registered, so
     * each use filters them against the enchantment registry.
     */
    private static final class DefaultFamilyDefinition {
        private final String id;
        private final List<String> members;
        private final List<String> exclusiveWith;

        private DefaultFamilyDefinition(String id, List<String> members, List<String> exclusiveWith) {
            this.id = id;
            this.members = members;
            this.exclusiveWith = exclusiveWith;
        }
    }

    /**
     * Initialized after the maps and used only by reload and writeDefaultConfig, which run after
     * class initialization.
     */
    private static final List<DefaultFamilyDefinition> DEFAULT_FAMILIES = buildDefaultFamilies();

    /**
     * The three weapon-damage families exclude each other, and each of the six protection families
     * excludes the other five. Reinforced sharpness and fire aspect have no exclusions. Each
     * exclusion is listed on both sides, so editing one side in the file still leaves the other in
     * force.
     */
    private static List<DefaultFamilyDefinition> buildDefaultFamilies() {
        List<DefaultFamilyDefinition> families = new ArrayList<>();

        families.add(new DefaultFamilyDefinition(
                "sharpness_family",
                ids(
                        "minecraft:sharpness",
                        "somanyenchantments:lessersharpness",
                        "somanyenchantments:advancedsharpness",
                        "somanyenchantments:supremesharpness"),
                ids("smite_family", "bane_family")));

        families.add(new DefaultFamilyDefinition(
                "reinforced_sharpness_family",
                ids("somanyenchantments:reinforcedsharpness"),
                ids()));

        families.add(new DefaultFamilyDefinition(
                "smite_family",
                ids(
                        "minecraft:smite",
                        "somanyenchantments:lessersmite",
                        "somanyenchantments:advancedsmite",
                        "somanyenchantments:supremesmite"),
                ids("sharpness_family", "bane_family")));

        families.add(new DefaultFamilyDefinition(
                "bane_family",
                ids(
                        "minecraft:bane_of_arthropods",
                        "somanyenchantments:lesserbaneofarthropods",
                        "somanyenchantments:advancedbaneofarthropods",
                        "somanyenchantments:supremebaneofarthropods"),
                ids("sharpness_family", "smite_family")));

        families.add(new DefaultFamilyDefinition(
                "fire_aspect_family",
                ids(
                        "minecraft:fire_aspect",
                        "somanyenchantments:lesserfireaspect",
                        "somanyenchantments:advancedfireaspect",
                        "somanyenchantments:supremefireaspect"),
                ids()));

        families.add(new DefaultFamilyDefinition(
                "protection_family",
                ids(
                        "minecraft:protection",
                        "somanyenchantments:lesserprotection",
                        "somanyenchantments:advancedprotection",
                        "somanyenchantments:supremeprotection"),
                ids("fire_protection_family", "blast_protection_family", "projectile_protection_family",
                        "magic_protection_family", "physical_protection_family")));

        families.add(new DefaultFamilyDefinition(
                "fire_protection_family",
                ids(
                        "minecraft:fire_protection",
                        "somanyenchantments:lesserfireprotection",
                        "somanyenchantments:advancedfireprotection",
                        "somanyenchantments:supremefireprotection"),
                ids("protection_family", "blast_protection_family", "projectile_protection_family",
                        "magic_protection_family", "physical_protection_family")));

        families.add(new DefaultFamilyDefinition(
                "blast_protection_family",
                ids(
                        "minecraft:blast_protection",
                        "somanyenchantments:lesserblastprotection",
                        "somanyenchantments:advancedblastprotection",
                        "somanyenchantments:supremeblastprotection"),
                ids("protection_family", "fire_protection_family", "projectile_protection_family",
                        "magic_protection_family", "physical_protection_family")));

        families.add(new DefaultFamilyDefinition(
                "projectile_protection_family",
                ids(
                        "minecraft:projectile_protection",
                        "somanyenchantments:lesserprojectileprotection",
                        "somanyenchantments:advancedprojectileprotection",
                        "somanyenchantments:supremeprojectileprotection"),
                ids("protection_family", "fire_protection_family", "blast_protection_family",
                        "magic_protection_family", "physical_protection_family")));

        families.add(new DefaultFamilyDefinition(
                "magic_protection_family",
                ids(
                        "somanyenchantments:magicprotection",
                        "somanyenchantments:lessermagicprotection",
                        "somanyenchantments:advancedmagicprotection",
                        "somanyenchantments:suprememagicprotection"),
                ids("protection_family", "fire_protection_family", "blast_protection_family",
                        "projectile_protection_family", "physical_protection_family")));

        families.add(new DefaultFamilyDefinition(
                "physical_protection_family",
                ids(
                        "somanyenchantments:physicalprotection",
                        "somanyenchantments:lesserphysicalprotection",
                        "somanyenchantments:advancedphysicalprotection",
                        "somanyenchantments:supremephysicalprotection"),
                ids("protection_family", "fire_protection_family", "blast_protection_family",
                        "projectile_protection_family", "magic_protection_family")));

        return families;
    }

    /**
     * Writes only what the defaults produce; it does not fill the maps, since reload reads the
     * written file back through readConfig.
     */
    private static void writeDefaultConfig(File file) throws IOException {
        JsonObject root = new JsonObject();
        JsonArray families = new JsonArray();

        for (DefaultFamilyDefinition definition : DEFAULT_FAMILIES) {
            addFamily(families, definition.id, definition.members, definition.exclusiveWith);
        }

        root.add("families", families);

        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
    }

    /**
     * Families with no registered member are left out entirely, while exclusiveWith names are
     * copied even if the named family was left out. For example, if only minecraft:fire_aspect is
     * registered, fire_aspect_family is written with that single member. A family left out here
     * can later be added by backfill, but with an empty exclusiveWith.
     */
    private static void addFamily(JsonArray families, String id, List<String> memberCandidates, List<String> exclusiveWith) {
        JsonArray members = new JsonArray();
        for (String member : memberCandidates) {
            try {
                ResourceLocation memberId = new ResourceLocation(member);
                if (ForgeRegistries.ENCHANTMENTS.getValue(memberId) != null) {
                    members.add(memberId.toString());
                }
            } catch (RuntimeException ignored) {
            }
        }
        if (members.size() == 0) {
            return;
        }

        JsonObject family = new JsonObject();
        family.addProperty("id", id);
        family.add("members", members);
        JsonArray exclusive = new JsonArray();
        for (String exclusiveFamily : exclusiveWith) {
            exclusive.add(exclusiveFamily);
        }
        family.add("exclusiveWith", exclusive);
        families.add(family);
    }

    /**
     * Returns a new mutable list, and ids() with no arguments gives an empty one.
     */
    private static List<String> ids(String... ids) {
        List<String> result = new ArrayList<>();
        for (String id : ids) {
            result.add(id);
        }
        return result;
    }

    /**
     * Null-safe wrapper so callers treat a null enchantment like one with no registry name.
     */
    private static ResourceLocation registryName(Enchantment enchantment) {
        return enchantment == null ? null : enchantment.getRegistryName();
    }
}
