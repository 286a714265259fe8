/*
 * Builds default enchanting recipes for registered enchantments and merges them into one JSON file
 * per source mod, keeping what is already on disk where it has been edited. The command handler
 * calls syncGeneratedRecipes, which reads the Forge enchantment registry into an EnchantmentIndex,
 * builds the wanted recipes level by level with createRecipe, and hands each mod's list to
 * mergeGeneratedFile; it then reloads recipes and syncs the Ancient Book transmutation defaults.
 * The merge matches existing entries to wanted recipes by recipeId and replaces, refreshes,
 * restores, preserves, marks obsolete or marks missing each one, then appends wanted recipes not
 * yet present. Progression links from ModCompatibilityService decide what a level-one recipe
 * consumes, and Supreme Protection gets a hidden chain that starts from Advanced Protection IV and
 * runs to level 10.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.recipe.ModCompatibilityService;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;
import com.dordano.immersiveenchanting.recipe.RecipePaths;
import com.dordano.immersiveenchanting.recipe.SmeSupremeProtectionBranch;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookTransmutationGenerator;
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
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Runs as a server command and also exposes syncGeneratedRecipes and
 * detectSmeProgressionFromRegistry as static entry points; it keeps no instance fields, so all
 * state lives in locals and in the JSON files between runs.
 */
public class CommandGenerateRecipes extends CommandBase
{
    /**
     * Pretty-printing Gson shared by file writes, deep copies and jsonEquals; since jsonEquals
     * compares this serializer's text, two JSON values count as equal only when they print
     * identically, member order included.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Marker written into generation.notes of every recipe createRecipe builds; the merge checks
     * compare against this exact text (and against a top-level notes field for entries without a
     * target object) to tell untouched defaults from edited ones, so changing it stops entries
     * already on disk from being refreshed or replaced.
     */
    private static final String GENERATED_NOTE = "Generated placeholder recipe. Edit this entry or override it in recipes/user/.";
    /**
     * Stored as missingReason by markMissingEnchantment when a generated entry has no wanted
     * counterpart in this run.
     */
    private static final String MISSING_REASON = "Enchantment is not currently registered.";
    /**
     * Stored as obsoleteReason on untouched generated Supreme Protection entries with no wanted
     * counterpart; the merge compares against this exact text to decide whether such an entry
     * counts as migrated or preserved.
     */
    private static final String OBSOLETE_REASON = "Generated exact SME Supreme Protection defaults now use normal hidden JSON recipe ids through level X.";
    /**
     * Item and meta of the lapis ingredient every generated recipe starts with;
     * migrateGeneratedLapisIngredient rewrites older entries to this pair.
     */
    private static final String LAPIS_ITEM = "minecraft:dye";
    private static final int LAPIS_META = 4;

    @Override
    public String func_71517_b()
    {
        return "ie_generate_recipes";
    }

    @Override
    public String func_71518_a(ICommandSender sender)
    {
        return "/ie_generate_recipes";
    }

    @Override
    public int func_82362_a()
    {
        return 2;
    }

    /**
     * Writes the generated recipe files first, then calls RecipeLoader.reload, then syncs the
     * Ancient Book transmutation defaults, and sends both summaries to the sender in one message.
     * Any IOException along the way is logged with its stack trace and rethrown as a
     * CommandException carrying only the message, so on failure the sender gets the failure key
     * and no summary.
     */
    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException
    {
        try
        {
            RecipePaths.ensureLayout();
            GenerationResult result = syncGeneratedRecipes();
            RecipeLoader.reload();
            AncientBookTransmutationGenerator.GenerationResult transmutationResult =
                    AncientBookTransmutationGenerator.syncGeneratedTransmutationRecipes();
            sender.func_145747_a(new TextComponentString("Generated recipe defaults: " + result.summary()
                    + " Ancient Book transmutation defaults: " + transmutationResult.summary()));
        }
        catch (IOException e)
        {
            ImmersiveEnchanting.logger.error("Failed to generate recipe defaults", e);
            throw new CommandException("commands.immersiveenchanting.generate_recipes.failed", e.getMessage());
        }
    }

    /**
     * Returns totals over every file touched: first one merge per source mod that currently
     * registers an enchantment, then one merge with an empty wanted list for each other .json file
     * already in the generated directory. Each file is read, merged and rewritten in full, so an
     * IOException partway through leaves the earlier files already rewritten.
     */
    public static GenerationResult syncGeneratedRecipes() throws IOException
    {
        RecipePaths.ensureLayout();
        EnchantmentIndex index = readEnchantmentsFromRegistry();
        // LinkedHashMap keeps registry iteration order, which fixes both the order files are
        // merged in and the order new recipes are appended within a file.
        Map<String, JsonArray> bySourceMod = new LinkedHashMap<>();

        for (EnchantmentInfo enchantment : index.byRegistryName.values())
        {
            // The source mod's array is created before any level is checked, so a mod whose
            // enchantments yield no recipe (for example only Supreme Protection while
            // canGenerateSupremeProtectionLevelOne is false) still has its file merged against an
            // empty list.
            JsonArray recipes = bySourceMod.get(enchantment.sourceModId);
            if (recipes == null)
            {
                recipes = new JsonArray();
                bySourceMod.put(enchantment.sourceModId, recipes);
            }

            // maxLevel is at least 1 after readEnchantments, so every enchantment other than
            // Supreme Protection gets at least one recipe; for example, sharpness registered with
            // max level 5 yields recipes for levels 1 to 5.
            int maxGeneratedLevel = generationMaxLevel(enchantment);
            for (int level = 1; level <= maxGeneratedLevel; level++)
            {
                if (shouldGenerateRecipe(enchantment, level, index))
                {
                    recipes.add(createRecipe(enchantment, level, index));
                }
            }
        }

        GenerationResult result = new GenerationResult();
        // Records the files the first pass merged so the second pass does not merge them again
        // with an empty list, which would mark all their generated entries missing.
        Set<String> processedSourceMods = new LinkedHashSet<>();
        for (Map.Entry<String, JsonArray> entry : bySourceMod.entrySet())
        {
            MergeResult merge = mergeGeneratedFile(entry.getKey(), entry.getValue());
            result.addedRecipeCount += merge.addedRecipeCount;
            result.migratedRecipeCount += merge.migratedRecipeCount;
            result.preservedRecipeCount += merge.preservedRecipeCount;
            result.markedMissingRecipeCount += merge.markedMissingRecipeCount;
            result.restoredRecipeCount += merge.restoredRecipeCount;
            result.fileCount++;
            processedSourceMods.add(entry.getKey());
        }

        // Generated files of mods that no longer register any enchantment are merged with no desired recipes,
        // so their generated entries get marked missing.
        File[] existingFiles = RecipePaths.generatedRecipesDir().listFiles();
        // listFiles returns null when the directory cannot be listed; the second pass is then
        // skipped.
        if (existingFiles != null)
        {
            for (File file : existingFiles)
            {
                if (!file.isFile() || !file.getName().endsWith(".json"))
                {
                    continue;
                }

                // Strips the extension to get back the source mod id the file is named after; for
                // example oldmod.json gives oldmod.
                String sourceModId = file.getName().substring(0, file.getName().length() - ".json".length());
                if (!processedSourceMods.contains(sourceModId))
                {
                    // With an empty wanted list every entry takes one of the desired == null
                    // branches; addedRecipeCount is not summed because nothing can be appended.
                    MergeResult merge = mergeGeneratedFile(sourceModId, new JsonArray());
                    result.migratedRecipeCount += merge.migratedRecipeCount;
                    result.preservedRecipeCount += merge.preservedRecipeCount;
                    result.markedMissingRecipeCount += merge.markedMissingRecipeCount;
                    result.restoredRecipeCount += merge.restoredRecipeCount;
                    result.fileCount++;
                }
            }
        }

        return result;
    }

    /**
     * Returns an empty report when mod compatibility is off; otherwise keeps only links whose
     * provider is ModCompatibilityService.SME. Unlike populateConditionalProgression it does not
     * check the enchantments against the registry index, and it reports each link's own
     * prerequisite level except for the Supreme Protection link.
     */
    public static SmeProgressionReport detectSmeProgressionFromRegistry()
    {
        SmeProgressionReport report = new SmeProgressionReport();
        if (!ImmersiveEnchantingBackportConfig.modCompatibilityEnabled())
        {
            return report;
        }

        for (ModCompatibilityService.ConditionalProgressionLink link : ModCompatibilityService.detectFromRegistry().progressionLinks)
        {
            if (!ModCompatibilityService.SME.equals(link.providerModId))
            {
                continue;
            }

            int prerequisiteLevel = link.prerequisiteLevel;
            // A Supreme Protection link survives only when its prerequisite is Advanced Protection
            // at level 4 or more, and its level is then pinned to 4: a link asking for level 5 is
            // reported as 4, one asking for level 3 is dropped.
            if (isSupremeProtectionId(link.targetEnchantment))
            {
                if (!isAdvancedProtectionId(link.prerequisiteEnchantment) || link.prerequisiteLevel < 4)
                {
                    continue;
                }
                prerequisiteLevel = 4;
            }

            report.links.add(new SmeProgressionLink(
                    link.familyName,
                    link.prerequisiteEnchantment,
                    prerequisiteLevel,
                    link.targetEnchantment,
                    link.strategy));
        }

        return report;
    }

    /**
     * Turns each registry entry that has a registry name into a JSON record and passes the whole
     * array to readEnchantments, so all field defaults and index building happen in one place.
     */
    private static EnchantmentIndex readEnchantmentsFromRegistry()
    {
        JsonObject dump = new JsonObject();
        JsonArray enchantments = new JsonArray();
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS)
        {
            if (enchantment == null || enchantment.getRegistryName() == null)
            {
                continue;
            }

            JsonObject object = new JsonObject();
            object.addProperty("registryName", enchantment.getRegistryName().toString());
            object.addProperty("sourceModId", enchantment.getRegistryName().func_110624_b());
            // Floored at 1 so an entry reporting 0 or less still gets a level-1 recipe;
            // readEnchantments floors it again.
            object.addProperty("maxLevel", Math.max(1, enchantment.func_77325_b()));
            object.addProperty("curse", enchantment.func_190936_d());
            // Stored as the enum constant's name, the form rarityMaterialItem matches against.
            object.addProperty("rarity", enchantment.func_77324_c().name());
            enchantments.add(object);
        }
        dump.add("enchantments", enchantments);
        return readEnchantments(dump);
    }

    /**
     * Builds the four lookup maps in one pass, then, when mod compatibility is on, adds
     * progression links, which need byRegistryName complete and so must come after the loop.
     * Non-object elements and records without a registryName are skipped, and a dump without an
     * enchantments array gives an empty index.
     */
    private static EnchantmentIndex readEnchantments(JsonObject dump)
    {
        EnchantmentIndex index = new EnchantmentIndex();
        JsonArray enchantments = dump.has("enchantments") && dump.get("enchantments").isJsonArray()
                ? dump.getAsJsonArray("enchantments")
                : new JsonArray();

        for (JsonElement element : enchantments)
        {
            if (!element.isJsonObject())
            {
                continue;
            }

            JsonObject object = element.getAsJsonObject();
            String registryName = getString(object, "registryName");
            if (isBlank(registryName))
            {
                continue;
            }

            EnchantmentInfo info = new EnchantmentInfo();
            info.registryName = registryName;
            // Example: minecraft:fire_protection gives namespace minecraft, path fire_protection
            // and normalizedPath fireprotection, the form used by the vanilla ingredient table and
            // by the advanced and supreme prefix checks.
            info.namespace = namespace(registryName);
            info.path = path(registryName);
            info.normalizedPath = normalize(info.path);
            info.maxLevel = Math.max(1, getInt(object, "maxLevel", 1));
            info.sourceModId = getString(object, "sourceModId");
            // A blank sourceModId falls back to the namespace, so every enchantment is grouped
            // under some generated file name.
            if (isBlank(info.sourceModId))
            {
                info.sourceModId = info.namespace;
            }
            info.curse = getBoolean(object, "curse", false);
            info.rarity = getString(object, "rarity");

            // Later records overwrite earlier ones under the same key; in the normalized-path maps
            // two paths differing only by underscores or letter case, such as fire_protection and
            // fireprotection, collide and the later one wins.
            index.byRegistryName.put(info.registryName, info);
            // Only the minecraft namespace feeds vanillaByNormalizedPath, which is what advanced
            // enchantments and upgradedpotentials are matched against.
            if ("minecraft".equals(info.namespace))
            {
                index.vanillaByNormalizedPath.put(info.normalizedPath, info);
            }

            Map<String, EnchantmentInfo> namespaceMap = index.byNamespaceNormalizedPath.get(info.namespace);
            if (namespaceMap == null)
            {
                namespaceMap = new LinkedHashMap<>();
                index.byNamespaceNormalizedPath.put(info.namespace, namespaceMap);
            }
            namespaceMap.put(info.normalizedPath, info);
        }

        if (ImmersiveEnchantingBackportConfig.modCompatibilityEnabled())
        {
            populateConditionalProgression(index, ModCompatibilityService.detectFromRegistry());
        }
        return index;
    }

    /**
     * Rewrites one generated file: existing entries keep their order and each is resolved by the
     * first matching branch below, then wanted recipes whose recipeId never appeared are appended.
     * The file is written even when no entry changed, because updatedAt is always refreshed; a
     * parse failure in readObject aborts before anything is written for this file.
     */
    private static MergeResult mergeGeneratedFile(String sourceModId, JsonArray desiredRecipes) throws IOException
    {
        File outputFile = new File(RecipePaths.generatedRecipesDir(), sourceModId + ".json");
        // A missing file starts from an empty root, so every wanted recipe for it is counted as
        // added.
        JsonObject root = outputFile.isFile() ? readObject(outputFile) : new JsonObject();
        JsonArray existingRecipes = root.has("recipes") && root.get("recipes").isJsonArray()
                ? root.getAsJsonArray("recipes")
                : new JsonArray();

        Map<String, JsonObject> desiredById = new LinkedHashMap<>();
        for (JsonElement element : desiredRecipes)
        {
            if (element.isJsonObject())
            {
                JsonObject recipe = element.getAsJsonObject();
                // A later wanted recipe with the same recipeId replaces the earlier one in this
                // map.
                desiredById.put(getString(recipe, "recipeId"), recipe);
            }
        }

        JsonArray mergedRecipes = new JsonArray();
        Set<String> seenRecipeIds = new LinkedHashSet<>();
        MergeResult result = new MergeResult();

        for (JsonElement element : existingRecipes)
        {
            if (!element.isJsonObject())
            {
                // Non-object entries are kept as they are and not counted.
                mergedRecipes.add(element);
                continue;
            }

            JsonObject existing = element.getAsJsonObject();
            // Both migrations edit the existing object in place before any branch runs, so every
            // branch, including those that keep the entry as is, writes the migrated form, and the
            // comparisons below see consume set to true as in freshly built recipes.
            migrateGeneratedLapisIngredient(existing);
            migrateGeneratedPrerequisiteConsume(existing);
            String recipeId = getString(existing, "recipeId");
            JsonObject desired = desiredById.get(recipeId);

            // Branch order matters: the Supreme Protection replacement is tested first so a stale,
            // missing-flagged or obsolete Supreme entry is swapped whole for the new hidden
            // default instead of merely being restored or refreshed.
            if (desired != null && shouldReplaceGeneratedSupremeProtectionDefault(existing, desired))
            {
                mergedRecipes.add(desired);
                result.migratedRecipeCount++;
            }
            else if (desired != null && shouldMigrateExistingGeneratedRecipe(existing, desired))
            {
                // Entries without a target object that still hold the untouched placeholder values
                // are replaced whole by the wanted recipe in the current layout.
                mergedRecipes.add(desired);
                result.migratedRecipeCount++;
            }
            else if (desired != null && shouldRefreshGeneratedDefaultRequirements(existing, desired))
            {
                // Untouched defaults whose requirement list no longer matches get only
                // requirements.enchantments and the strategy replaced; ingredients, cost, baseItem
                // and enabled stay as the file has them.
                JsonObject refreshed = copyObject(existing);
                replaceGeneratedDefaultRequirements(refreshed, desired);
                clearMissingEnchantment(refreshed);
                mergedRecipes.add(refreshed);
                result.migratedRecipeCount++;
            }
            else if (desired != null && isGeneratedRecipe(existing) && !isUserModifiedGeneratedRecipe(existing))
            {
                // Flags are cleared on a copy while the checks below still read existing, which
                // keeps missingEnchantment. A missing-flagged entry that is disabled takes enabled
                // from the wanted recipe, so it comes back enabled unless the enchantment is a
                // curse; it counts as restored, any other untouched entry as preserved.
                JsonObject restored = copyObject(existing);
                clearMissingEnchantment(restored);
                if (getBoolean(existing, "missingEnchantment", false) && !getBoolean(restored, "enabled", true))
                {
                    restored.addProperty("enabled", getBoolean(desired, "enabled", true));
                }
                mergedRecipes.add(restored);
                if (getBoolean(existing, "missingEnchantment", false))
                {
                    result.restoredRecipeCount++;
                }
                else
                {
                    result.preservedRecipeCount++;
                }
            }
            else if (desired == null && isGeneratedRecipe(existing) && isExactSupremeProtectionTarget(existing) && isUserModifiedGeneratedRecipe(existing))
            {
                // A Supreme Protection entry marked userModified is kept exactly as written even
                // though no recipe is wanted for it.
                mergedRecipes.add(existing);
                result.preservedRecipeCount++;
            }
            else if (desired == null && isGeneratedRecipe(existing) && isExactSupremeProtectionTarget(existing) && !isUserModifiedGeneratedRecipe(existing))
            {
                // Untouched Supreme Protection entries with no wanted counterpart, as when
                // canGenerateSupremeProtectionLevelOne is false or the level is above 10, are
                // disabled and tagged obsolete instead of missing. The entry counts as migrated
                // when anything changed and as preserved when it was already disabled, unflagged
                // and carrying this exact reason.
                JsonObject obsolete = copyObject(existing);
                markObsoleteGeneratedRecipe(obsolete);
                mergedRecipes.add(obsolete);
                if (getBoolean(existing, "enabled", true) || getBoolean(existing, "missingEnchantment", false)
                        || !OBSOLETE_REASON.equals(getString(existing, "obsoleteReason")))
                {
                    result.migratedRecipeCount++;
                }
                else
                {
                    result.preservedRecipeCount++;
                }
            }
            else if (desired == null && isGeneratedRecipe(existing))
            {
                // Other generated entries without a wanted counterpart are disabled and flagged
                // missing; they count as newly marked only in the run that first flags them and as
                // preserved afterwards. Non-generated entries without a counterpart fall through
                // to the last branch and are kept uncounted.
                JsonObject missing = copyObject(existing);
                markMissingEnchantment(missing);
                mergedRecipes.add(missing);
                if (!getBoolean(existing, "missingEnchantment", false))
                {
                    result.markedMissingRecipeCount++;
                }
                else
                {
                    result.preservedRecipeCount++;
                }
            }
            else
            {
                // Hand-written entries and user-modified generated ones land here and are kept as
                // is. The one exception is a stale missing flag, which is cleared once the
                // enchantment is back; unlike the restore branch above, enabled is left alone.
                // A restored entry counts as restored only. Entries with no desired counterpart are
                // kept but not counted.
                JsonObject preserved = existing;
                if (desired != null && getBoolean(existing, "missingEnchantment", false))
                {
                    preserved = copyObject(existing);
                    clearMissingEnchantment(preserved);
                    result.restoredRecipeCount++;
                }

                mergedRecipes.add(preserved);
                if (desired != null && preserved == existing)
                {
                    result.preservedRecipeCount++;
                }
            }

            // Only non-blank ids are recorded; wanted ids come from recipeId and are never blank,
            // so a blank id could not match one anyway.
            if (!isBlank(recipeId))
            {
                seenRecipeIds.add(recipeId);
            }
        }

        // Appends wanted recipes not matched by any existing entry, in wanted order; an existing
        // entry with the same recipeId, whichever branch handled it and even if hand-written,
        // keeps the default from being added.
        for (Map.Entry<String, JsonObject> entry : desiredById.entrySet())
        {
            if (!seenRecipeIds.contains(entry.getKey()))
            {
                mergedRecipes.add(entry.getValue());
                result.addedRecipeCount++;
            }
        }

        // generatedAt is written only the first time a file is produced; updatedAt and sourceModId
        // are overwritten on every merge.
        if (!root.has("generatedAt"))
        {
            root.addProperty("generatedAt", Instant.now().toString());
        }
        root.addProperty("updatedAt", Instant.now().toString());
        root.addProperty("sourceModId", sourceModId);
        root.add("recipes", mergedRecipes);

        writeObject(outputFile, root);
        return result;
    }

    /**
     * Only entries without a target object are eligible; entries that have one go through the
     * refresh and restore branches instead.
     */
    private static boolean shouldMigrateExistingGeneratedRecipe(JsonObject existing, JsonObject desired)
    {
        if (existing.has("target"))
        {
            return false;
        }

        return isUntouchedLegacyPlaceholder(existing, desired);
    }

    /**
     * Recognises an entry in the flat layout that still holds exactly the placeholder values:
     * enabled, the wanted enchantment and level, xpLevels equal to that level, the generated note,
     * no non-empty requires array, and one material of minecraft:lapis_lazuli with meta 0 and
     * count 1. Example: for wanted target sharpness level 3, only level 3 with xpLevels 3
     * qualifies; any other deviation keeps the entry.
     */
    private static boolean isUntouchedLegacyPlaceholder(JsonObject existing, JsonObject desired)
    {
        String enchantment = getNestedString(desired, "target", "enchantment");
        int level = getNestedInt(desired, "target", "level", 0);

        if (!getBoolean(existing, "enabled", true))
        {
            return false;
        }
        if (!enchantment.equals(getString(existing, "enchantment")))
        {
            return false;
        }
        if (level != getInt(existing, "level", 0))
        {
            return false;
        }
        if (getInt(existing, "xpLevels", 0) != level)
        {
            return false;
        }
        if (!GENERATED_NOTE.equals(getString(existing, "notes")))
        {
            return false;
        }
        if (existing.has("requires") && existing.get("requires").isJsonArray()
                && existing.getAsJsonArray("requires").size() != 0)
        {
            return false;
        }

        if (!existing.has("materials") || !existing.get("materials").isJsonArray())
        {
            return false;
        }

        JsonArray materials = existing.getAsJsonArray("materials");
        if (materials.size() != 1 || !materials.get(0).isJsonObject())
        {
            return false;
        }

        JsonObject material = materials.get(0).getAsJsonObject();
        return "minecraft:lapis_lazuli".equals(getString(material, "item"))
                && getInt(material, "meta", 0) == 0
                && getInt(material, "count", 0) == 1;
    }

    /**
     * Assembles one wanted recipe: id, enabled (false for curses), target, the Supreme hidden
     * fields, requirements with empty baseItem filters, ingredients, cost and generation info. The
     * member order set here and in itemIngredient is part of what jsonEquals compares against
     * entries on disk, so reordering keys makes untouched entries look changed.
     */
    private static JsonObject createRecipe(EnchantmentInfo enchantment, int level, EnchantmentIndex index)
    {
        JsonObject recipe = new JsonObject();
        recipe.addProperty("recipeId", recipeId(enchantment.registryName, level));
        recipe.addProperty("enabled", !enchantment.curse);

        JsonObject target = new JsonObject();
        target.addProperty("enchantment", enchantment.registryName);
        target.addProperty("level", level);
        recipe.add("target", target);

        // Supreme Protection recipes are flagged hidden and carry a hiddenPrerequisite matching
        // their requirement: Advanced Protection IV for level 1, the previous Supreme level
        // otherwise.
        if (isExactSupremeProtection(enchantment))
        {
            recipe.addProperty("hidden", true);
            recipe.add("hiddenPrerequisite", hiddenPrerequisiteForSupremeProtection(level));
        }

        JsonObject requirements = new JsonObject();
        JsonObject baseItem = new JsonObject();
        // The baseItem lists start empty; the refresh branch keeps whatever the file holds under
        // baseItem.
        baseItem.add("items", new JsonArray());
        baseItem.add("itemClasses", new JsonArray());
        baseItem.add("tags", new JsonArray());
        requirements.add("baseItem", baseItem);

        requirements.add("enchantments", requiredEnchantments(enchantment, level, index));
        recipe.add("requirements", requirements);
        recipe.add("ingredients", recipeIngredients(enchantment, level));

        JsonObject cost = new JsonObject();
        cost.addProperty("xpLevels", xpCost(enchantment, level));
        recipe.add("cost", cost);

        JsonObject generation = new JsonObject();
        generation.addProperty("generated", true);
        generation.addProperty("strategy", generationStrategy(enchantment, level, index));
        generation.addProperty("notes", GENERATED_NOTE);
        recipe.add("generation", generation);
        return recipe;
    }

    /**
     * Every recipe starts with lapis in a count equal to the level, at least 1. Vanilla
     * enchantments add their table row for that level, others add one rarity item in the same
     * count. Example: an uncommon modded enchantment at level 3 needs 3 lapis and 3 emeralds;
     * sharpness at level 4 needs 4 lapis and 1 quartz.
     */
    private static JsonArray recipeIngredients(EnchantmentInfo enchantment, int level)
    {
        int count = Math.max(1, level);
        JsonArray ingredients = new JsonArray();
        ingredients.add(itemIngredient(LAPIS_ITEM, LAPIS_META, count));

        if ("minecraft".equals(enchantment.namespace))
        {
            for (JsonElement element : vanillaIngredients(enchantment.normalizedPath, level))
            {
                ingredients.add(element);
            }
            // Vanilla enchantments never get the rarity item, even when the table has no row for
            // them or for this level, in which case lapis is the only ingredient.
            return ingredients;
        }

        ingredients.add(itemIngredient(rarityMaterialItem(enchantment.rarity), 0, count));
        return ingredients;
    }

    /**
     * Maps the rarity enum name to a material; COMMON, an empty string or any other name fall
     * through to diamond.
     */
    private static String rarityMaterialItem(String rarity)
    {
        if ("UNCOMMON".equals(rarity))
        {
            return "minecraft:emerald";
        }
        if ("RARE".equals(rarity))
        {
            return "minecraft:diamond_block";
        }
        if ("VERY_RARE".equals(rarity))
        {
            return "minecraft:emerald_block";
        }
        return "minecraft:diamond";
    }

    /**
     * Row index is level - 1; an unknown path or a level past the last row returns an empty array
     * instead of failing. Example: frostwalker has two rows, so a level-3 request yields nothing.
     */
    private static JsonArray vanillaIngredients(String normalizedPath, int level)
    {
        JsonArray ingredients = new JsonArray();
        VanillaIngredient[][] byLevel = VANILLA_INGREDIENTS.get(normalizedPath);
        if (byLevel == null || level < 1 || level > byLevel.length)
        {
            return ingredients;
        }

        for (VanillaIngredient ingredient : byLevel[level - 1])
        {
            ingredients.add(itemIngredient(ingredient.item, ingredient.meta, ingredient.count));
        }
        return ingredients;
    }

    /**
     * Initialised with the other statics when the class loads, before any of its readers can be
     * called, even though it is declared after vanillaIngredients.
     */
    private static final Map<String, VanillaIngredient[][]> VANILLA_INGREDIENTS = buildVanillaIngredientTable();

    // Extra ingredients per vanilla enchantment, one entry per level, keyed by normalized path.
    private static Map<String, VanillaIngredient[][]> buildVanillaIngredientTable()
    {
        Map<String, VanillaIngredient[][]> table = new LinkedHashMap<>();
        // Each level(...) is one row, the first row being level 1; the three-argument item form
        // sets a non-zero meta, used in this table only for the protection level-3 prismarine.
        table.put("protection", levels(
                level(item("minecraft:iron_block", 1)),
                level(item("minecraft:obsidian", 3)),
                level(item("minecraft:prismarine", 1, 1)),
                level(item("minecraft:shulker_shell", 1))));
        table.put("fireprotection", levels(
                level(item("minecraft:water_bucket", 1)),
                level(item("minecraft:nether_brick", 1)),
                level(item("minecraft:blaze_rod", 1)),
                level(item("minecraft:ghast_tear", 1))));
        table.put("featherfalling", levels(
                level(item("minecraft:feather", 2)),
                level(item("minecraft:water_bucket", 1)),
                level(item("minecraft:hay_block", 8)),
                level(item("minecraft:slime", 1))));
        table.put("blastprotection", levels(
                level(item("minecraft:coal_block", 1)),
                level(item("minecraft:iron_block", 1)),
                level(item("minecraft:obsidian", 1)),
                level(item("minecraft:end_bricks", 8))));
        table.put("projectileprotection", levels(
                level(item("minecraft:hay_block", 1)),
                level(item("minecraft:shield", 1)),
                level(item("minecraft:slime", 1)),
                level(item("minecraft:obsidian", 8))));
        table.put("respiration", levels(
                level(item("minecraft:water_bucket", 1)),
                level(item("minecraft:prismarine_crystals", 1)),
                level(item("minecraft:sponge", 1))));
        table.put("aquaaffinity", levels(level(item("minecraft:sea_lantern", 1))));
        table.put("thorns", levels(
                level(item("minecraft:cactus", 16)),
                level(item("minecraft:deadbush", 8)),
                level(item("minecraft:prismarine_shard", 1))));
        table.put("depthstrider", levels(
                level(item("minecraft:water_bucket", 1)),
                level(item("minecraft:prismarine_crystals", 1)),
                level(item("minecraft:sponge", 1))));
        table.put("frostwalker", levels(
                level(item("minecraft:milk_bucket", 1)),
                level(item("minecraft:ice", 16))));
        table.put("sharpness", levels(
                level(item("minecraft:cactus", 1)),
                level(item("minecraft:blaze_rod", 1)),
                level(item("minecraft:prismarine_shard", 1)),
                level(item("minecraft:quartz", 1)),
                level(item("minecraft:nether_star", 1))));
        table.put("smite", levels(
                level(item("minecraft:flint_and_steel", 1)),
                level(item("minecraft:golden_apple", 1)),
                level(item("minecraft:speckled_melon", 1)),
                level(item("minecraft:glowstone", 1)),
                level(item("minecraft:ghast_tear", 1))));
        table.put("baneofarthropods", levels(
                level(item("minecraft:string", 8)),
                level(item("minecraft:spider_eye", 8)),
                level(item("minecraft:web", 8)),
                level(item("minecraft:fermented_spider_eye", 8)),
                level(item("minecraft:anvil", 8))));
        table.put("knockback", levels(
                level(item("minecraft:piston", 1)),
                level(item("minecraft:tnt", 1))));
        table.put("fireaspect", levels(
                level(item("minecraft:fire_charge", 3)),
                level(item("minecraft:magma_cream", 1))));
        table.put("looting", levels(
                level(item("minecraft:diamond", 1)),
                level(item("minecraft:poisonous_potato", 1)),
                level(item("minecraft:totem_of_undying", 1))));
        table.put("efficiency", levels(
                level(item("minecraft:cake", 1)),
                level(item("minecraft:redstone_block", 1)),
                level(item("minecraft:speckled_melon", 1)),
                level(item("minecraft:rabbit_foot", 1)),
                level(item("minecraft:dragon_breath", 1))));
        table.put("silktouch", levels(level(item("minecraft:end_crystal", 1))));
        table.put("fortune", levels(
                level(item("minecraft:golden_apple", 1)),
                level(item("minecraft:emerald_block", 1)),
                level(item("minecraft:totem_of_undying", 1))));
        table.put("power", levels(
                level(item("minecraft:bone", 1)),
                level(item("minecraft:iron_nugget", 1)),
                level(item("minecraft:spectral_arrow", 1)),
                level(item("minecraft:blaze_rod", 1)),
                level(item("minecraft:end_rod", 8))));
        table.put("punch", levels(
                level(item("minecraft:piston", 1)),
                level(item("minecraft:tnt", 1))));
        table.put("flame", levels(level(item("minecraft:fire_charge", 1))));
        table.put("infinity", levels(level(item("minecraft:nether_star", 1))));
        table.put("luckofthesea", levels(
                level(item("minecraft:golden_carrot", 1)),
                level(item("minecraft:sea_lantern", 1)),
                level(item("minecraft:golden_apple", 1))));
        table.put("lure", levels(
                level(item("minecraft:cake", 1)),
                level(item("minecraft:slime_ball", 1)),
                level(item("minecraft:fermented_spider_eye", 1))));
        table.put("unbreaking", levels(
                level(item("minecraft:iron_block", 1)),
                level(item("minecraft:diamond_block", 1)),
                level(item("minecraft:emerald_block", 1))));
        // Sweeping rows hold several items each; every item in a row becomes its own ingredient
        // entry.
        table.put("sweeping", levels(
                level(item("minecraft:wooden_sword", 1), item("minecraft:stone_sword", 1)),
                level(item("minecraft:iron_sword", 1), item("minecraft:golden_sword", 1)),
                level(item("minecraft:wooden_sword", 1), item("minecraft:stone_sword", 1), item("minecraft:iron_sword", 1), item("minecraft:golden_sword", 1), item("minecraft:diamond_sword", 1))));
        table.put("mending", levels(level(item("minecraft:nether_star", 1))));
        return table;
    }

    /**
     * Two-argument form fixes meta at 0.
     */
    private static VanillaIngredient item(String itemId, int count)
    {
        return new VanillaIngredient(itemId, 0, count);
    }

    private static VanillaIngredient item(String itemId, int meta, int count)
    {
        return new VanillaIngredient(itemId, meta, count);
    }

    /**
     * Varargs helpers that return their argument arrays as is, so the table reads as rows of
     * ingredients without extra copying.
     */
    private static VanillaIngredient[] level(VanillaIngredient... ingredients)
    {
        return ingredients;
    }

    private static VanillaIngredient[][] levels(VanillaIngredient[]... levels)
    {
        return levels;
    }

    /**
     * Immutable cell of the vanilla table, read only by vanillaIngredients.
     */
    private static final class VanillaIngredient
    {
        private final String item;
        private final int meta;
        private final int count;

        private VanillaIngredient(String item, int meta, int count)
        {
            this.item = item;
            this.meta = meta;
            this.count = count;
        }
    }

    // Older generated files used minecraft:lapis_lazuli, which does not exist in 1.12; lapis is dye with meta 4.
    private static void migrateGeneratedLapisIngredient(JsonObject recipe)
    {
        if (!isGeneratedRecipe(recipe) || !recipe.has("ingredients") || !recipe.get("ingredients").isJsonArray())
        {
            return;
        }

        JsonArray ingredients = recipe.getAsJsonArray("ingredients");
        for (JsonElement element : ingredients)
        {
            if (!element.isJsonObject())
            {
                continue;
            }

            JsonObject ingredient = element.getAsJsonObject();
            // Only typed item ingredients with meta 0 are rewritten, in place, so an entry
            // pointing at another item or carrying a hand-set meta is left as the file has it.
            if ("item".equals(getString(ingredient, "type"))
                    && "minecraft:lapis_lazuli".equals(getString(ingredient, "item"))
                    && getInt(ingredient, "meta", 0) == 0)
            {
                ingredient.addProperty("item", LAPIS_ITEM);
                ingredient.addProperty("meta", LAPIS_META);
            }
        }
    }

    /**
     * Forces consume to true on every requirement object of any generated entry, edited ones
     * included, since isGeneratedRecipe ignores userModified; createRecipe always writes true, so
     * afterwards requirement comparisons never differ on this field.
     */
    private static void migrateGeneratedPrerequisiteConsume(JsonObject recipe)
    {
        if (!isGeneratedRecipe(recipe) || !recipe.has("requirements") || !recipe.get("requirements").isJsonObject())
        {
            return;
        }

        JsonObject requirements = recipe.getAsJsonObject("requirements");
        if (!requirements.has("enchantments") || !requirements.get("enchantments").isJsonArray())
        {
            return;
        }

        JsonArray enchantments = requirements.getAsJsonArray("enchantments");
        for (JsonElement element : enchantments)
        {
            if (!element.isJsonObject())
            {
                continue;
            }

            JsonObject required = element.getAsJsonObject();
            required.addProperty("consume", true);
        }
    }

    /**
     * An entry counts as generated only when generation is an object whose generated field reads
     * true; entries without a generation object are treated as hand-written.
     */
    private static boolean isGeneratedRecipe(JsonObject recipe)
    {
        if (!recipe.has("generation") || !recipe.get("generation").isJsonObject())
        {
            return false;
        }

        JsonObject generation = recipe.getAsJsonObject("generation");
        return getBoolean(generation, "generated", false);
    }

    /**
     * Non-generated entries report true so callers can treat them like edited ones; for generated
     * entries the userModified flag decides, false when absent.
     */
    private static boolean isUserModifiedGeneratedRecipe(JsonObject recipe)
    {
        if (!isGeneratedRecipe(recipe))
        {
            return true;
        }

        JsonObject generation = recipe.getAsJsonObject("generation");
        return getBoolean(generation, "userModified", false);
    }

    /**
     * Obsolete and missing are kept mutually exclusive: each marker disables the entry and removes
     * the other's fields.
     */
    private static void markObsoleteGeneratedRecipe(JsonObject recipe)
    {
        recipe.addProperty("enabled", false);
        recipe.remove("missingEnchantment");
        recipe.remove("missingReason");
        recipe.addProperty("obsoleteReason", OBSOLETE_REASON);
    }

    private static void markMissingEnchantment(JsonObject recipe)
    {
        recipe.addProperty("enabled", false);
        recipe.addProperty("missingEnchantment", true);
        recipe.addProperty("missingReason", MISSING_REASON);
        recipe.remove("obsoleteReason");
    }

    /**
     * Also drops obsoleteReason, so a Supreme entry that is wanted again loses its obsolete tag as
     * well.
     */
    private static void clearMissingEnchantment(JsonObject recipe)
    {
        recipe.remove("missingEnchantment");
        recipe.remove("missingReason");
        recipe.remove("obsoleteReason");
    }

    /**
     * Deep copy by printing and re-parsing, so edits to the copy leave the entry that later checks
     * read unchanged.
     */
    private static JsonObject copyObject(JsonObject object)
    {
        return new JsonParser().parse(GSON.toJson(object)).getAsJsonObject();
    }

    /**
     * Every requirement consumes its prerequisite. Supreme Protection needs Advanced Protection IV
     * at level 1 and its own previous level above that; other enchantments at level n > 1 need
     * themselves at n - 1, and at level 1 whatever specialLevelOneRequirement finds, at that
     * enchantment's registered max level. Example: sharpness 3 requires sharpness 2.
     */
    private static JsonArray requiredEnchantments(EnchantmentInfo enchantment, int level, EnchantmentIndex index)
    {
        JsonArray required = new JsonArray();
        if (isExactSupremeProtection(enchantment))
        {
            if (level <= 1)
            {
                required.add(requiredEnchantment(SmeSupremeProtectionBranch.ADVANCED_PROTECTION_ID.toString(), 4, true));
            }
            else
            {
                required.add(requiredEnchantment(enchantment.registryName, level - 1, true));
            }

            return required;
        }

        if (level > 1)
        {
            required.add(requiredEnchantment(enchantment.registryName, level - 1, true));
            return required;
        }

        EnchantmentInfo special = specialLevelOneRequirement(enchantment, index);
        if (special != null)
        {
            required.add(requiredEnchantment(special.registryName, special.maxLevel, true));
        }
        return required;
    }

    /**
     * Lookup order: the Supreme gate, then a registered progression link, then name rules in the
     * ModCompatibilityService.SME namespace: upgradedpotentials needs vanilla unbreaking,
     * advancedX needs vanilla X, supremeX needs advancedX in the same namespace. Example:
     * normalized path supremesharpness looks up advancedsharpness. A failed lookup returns null,
     * meaning no prerequisite.
     */
    private static EnchantmentInfo specialLevelOneRequirement(EnchantmentInfo enchantment, EnchantmentIndex index)
    {
        if (isExactSupremeProtection(enchantment))
        {
            return canGenerateSupremeProtectionLevelOne(index)
                    ? index.byRegistryName.get(SmeSupremeProtectionBranch.ADVANCED_PROTECTION_ID.toString())
                    : null;
        }

        EnchantmentInfo progressive = progressiveFamilyRequirement(enchantment, index);
        if (progressive != null)
        {
            return progressive;
        }

        if (ModCompatibilityService.SME.equals(enchantment.namespace))
        {
            if ("upgradedpotentials".equals(enchantment.normalizedPath))
            {
                return index.vanillaByNormalizedPath.get("unbreaking");
            }
            if (enchantment.normalizedPath.startsWith("advanced"))
            {
                String suffix = enchantment.normalizedPath.substring("advanced".length());
                return index.vanillaByNormalizedPath.get(suffix);
            }
            if (enchantment.normalizedPath.startsWith("supreme"))
            {
                String suffix = enchantment.normalizedPath.substring("supreme".length());
                Map<String, EnchantmentInfo> sameNamespace = index.byNamespaceNormalizedPath.get(enchantment.namespace);
                return sameNamespace == null ? null : sameNamespace.get("advanced" + suffix);
            }
        }
        return null;
    }

    /**
     * The map is only filled when mod compatibility is on, since populateConditionalProgression
     * runs only then.
     */
    private static EnchantmentInfo progressiveFamilyRequirement(EnchantmentInfo enchantment, EnchantmentIndex index)
    {
        return index.smeProgressionRequirementByTarget.get(enchantment.registryName);
    }

    /**
     * Registers one prerequisite per target: the first link with both ends in the index wins and
     * later links for that target are skipped. A Supreme Protection target is accepted only with
     * Advanced Protection registered at max level 4 or more; a rejected link does not take the
     * slot, so a later valid one still can. Only ModCompatibilityService.SME links are also added
     * to the index's report.
     */
    private static void populateConditionalProgression(EnchantmentIndex index, ModCompatibilityService.ModCompatibilityReport report)
    {
        for (ModCompatibilityService.ConditionalProgressionLink link : report.progressionLinks)
        {
            EnchantmentInfo prerequisite = index.byRegistryName.get(link.prerequisiteEnchantment);
            EnchantmentInfo target = index.byRegistryName.get(link.targetEnchantment);
            if (prerequisite == null || target == null || index.smeProgressionRequirementByTarget.containsKey(target.registryName))
            {
                continue;
            }
            if (isSupremeProtectionId(target.registryName)
                    && (!isAdvancedProtectionId(prerequisite.registryName) || prerequisite.maxLevel < 4))
            {
                continue;
            }

            index.smeProgressionRequirementByTarget.put(target.registryName, prerequisite);
            if (ModCompatibilityService.SME.equals(link.providerModId))
            {
                // Supreme Protection always reports level 4 here, the level its first recipe
                // consumes; other links report the prerequisite's registered max level.
                int prerequisiteLevel = isSupremeProtectionId(target.registryName) ? 4 : prerequisite.maxLevel;
                index.smeProgressionReport.links.add(new SmeProgressionLink(
                        link.familyName,
                        prerequisite.registryName,
                        prerequisiteLevel,
                        target.registryName,
                        link.strategy));
            }
        }
    }

    private static JsonObject requiredEnchantment(String enchantment, int level, boolean consume)
    {
        JsonObject required = new JsonObject();
        required.addProperty("enchantment", enchantment);
        required.addProperty("level", level);
        required.addProperty("consume", consume);
        return required;
    }

    private static JsonObject itemIngredient(String item, int meta, int count)
    {
        JsonObject ingredient = new JsonObject();
        ingredient.addProperty("type", "item");
        ingredient.addProperty("item", item);
        ingredient.addProperty("meta", meta);
        ingredient.addProperty("count", count);
        return ingredient;
    }

    /**
     * Prefix checks on the normalized path apply to any namespace. Examples: supreme level 1 costs
     * 20 and level 3 costs 30; advanced level 1 costs 10 and level 4 costs 20; anything else costs
     * its level.
     */
    private static int xpCost(EnchantmentInfo enchantment, int level)
    {
        if (enchantment.normalizedPath.startsWith("supreme"))
        {
            return Math.max(20, level * 10);
        }
        if (enchantment.normalizedPath.startsWith("advanced"))
        {
            return Math.max(10, level * 5);
        }
        return level;
    }

    /**
     * Follows the same decisions as requiredEnchantments, so the stored strategy names the rule
     * behind the requirement; isGeneratedDefaultStrategy must accept every name returned here, or
     * refresh skips entries carrying it.
     */
    private static String generationStrategy(EnchantmentInfo enchantment, int level, EnchantmentIndex index)
    {
        if (isExactSupremeProtection(enchantment))
        {
            return level <= 1 ? "hidden_advanced_protection_iv_to_supreme_protection" : "hidden_previous_supreme_protection_level";
        }
        if (level > 1)
        {
            return "previous_level";
        }
        if (progressiveFamilyRequirement(enchantment, index) != null)
        {
            return "progressive_family_previous_enchantment";
        }
        // upgradedpotentials also gets advanced_requires_vanilla, since only a supreme prefix
        // selects the other name.
        if (specialLevelOneRequirement(enchantment, index) != null)
        {
            if (enchantment.normalizedPath.startsWith("supreme"))
            {
                return "supreme_requires_advanced";
            }
            return "advanced_requires_vanilla";
        }
        return "base_level";
    }

    // Supreme Protection always gets recipes up to level X, regardless of its registered max level.
    private static int generationMaxLevel(EnchantmentInfo enchantment)
    {
        return isExactSupremeProtection(enchantment) ? 10 : enchantment.maxLevel;
    }

    /**
     * Every Supreme Protection level is gated on the level-one condition because each level
     * requires the one below it; with the gate closed no Supreme recipe is wanted and the merge
     * marks untouched existing ones obsolete.
     */
    private static boolean shouldGenerateRecipe(EnchantmentInfo enchantment, int level, EnchantmentIndex index)
    {
        if (!isExactSupremeProtection(enchantment))
        {
            return true;
        }
        return level >= 1 && level <= 10 && canGenerateSupremeProtectionLevelOne(index);
    }

    /**
     * True only with mod compatibility on and Advanced Protection registered with max level at
     * least 4, the level the first Supreme recipe consumes.
     */
    private static boolean canGenerateSupremeProtectionLevelOne(EnchantmentIndex index)
    {
        EnchantmentInfo advanced = index.byRegistryName.get(SmeSupremeProtectionBranch.ADVANCED_PROTECTION_ID.toString());
        return ImmersiveEnchantingBackportConfig.modCompatibilityEnabled()
                && advanced != null
                && advanced.maxLevel >= 4;
    }

    private static boolean isExactSupremeProtection(EnchantmentInfo enchantment)
    {
        return enchantment != null && isSupremeProtectionId(enchantment.registryName);
    }

    /**
     * Checks both the target object and the flat top-level enchantment field, so entries of either
     * layout are recognised.
     */
    private static boolean isExactSupremeProtectionTarget(JsonObject recipe)
    {
        return isSupremeProtectionId(getNestedString(recipe, "target", "enchantment"))
                || isSupremeProtectionId(getString(recipe, "enchantment"));
    }

    private static boolean isSupremeProtectionId(String registryName)
    {
        return SmeSupremeProtectionBranch.SUPREME_PROTECTION_ID.toString().equals(registryName);
    }

    private static boolean isAdvancedProtectionId(String registryName)
    {
        return SmeSupremeProtectionBranch.ADVANCED_PROTECTION_ID.toString().equals(registryName);
    }

    /**
     * True only for untouched generated entries with the generated note, the same target and the
     * same enabled value, whose requirement arrays print differently and whose stored strategy is
     * a default one. Because enabled must match, a disabled missing-flagged entry whose wanted
     * recipe is enabled skips this branch and goes to the restore branch.
     */
    private static boolean shouldRefreshGeneratedDefaultRequirements(JsonObject existing, JsonObject desired)
    {
        if (!isGeneratedRecipe(existing) || isUserModifiedGeneratedRecipe(existing))
        {
            return false;
        }
        if (!hasGeneratedNote(existing))
        {
            return false;
        }
        if (!sameGeneratedTarget(existing, desired))
        {
            return false;
        }
        if (getBoolean(existing, "enabled", true) != getBoolean(desired, "enabled", true))
        {
            return false;
        }

        JsonArray existingRequirements = generatedRequirementEnchantments(existing);
        JsonArray desiredRequirements = generatedRequirementEnchantments(desired);
        return !jsonEquals(existingRequirements, desiredRequirements)
                && isGeneratedDefaultStrategy(generationStrategy(existing));
    }

    /**
     * Keeps the existing requirements object, baseItem included, and swaps only its enchantments
     * array for a copy of the wanted one, so merged output and wanted recipe share no nodes.
     * Relies on desired having requirements.enchantments, which createRecipe always writes, and on
     * recipe having a generation object, which the generated check before this call ensures.
     */
    private static void replaceGeneratedDefaultRequirements(JsonObject recipe, JsonObject desired)
    {
        JsonObject requirements = recipe.has("requirements") && recipe.get("requirements").isJsonObject()
                ? recipe.getAsJsonObject("requirements")
                : new JsonObject();
        JsonObject desiredRequirements = desired.getAsJsonObject("requirements");
        requirements.add("enchantments", copyArray(desiredRequirements.getAsJsonArray("enchantments")));
        recipe.add("requirements", requirements);

        JsonObject generation = recipe.getAsJsonObject("generation");
        generation.addProperty("strategy", generationStrategy(desired));
    }

    /**
     * A missing target reads as an empty enchantment and level 0 on either side.
     */
    private static boolean sameGeneratedTarget(JsonObject existing, JsonObject desired)
    {
        return getNestedString(existing, "target", "enchantment").equals(getNestedString(desired, "target", "enchantment"))
                && getNestedInt(existing, "target", "level", 0) == getNestedInt(desired, "target", "level", 0);
    }

    /**
     * Compares enabled and the printed target, ingredients and cost; requirements, hidden fields
     * and generation are left out.
     */
    private static boolean sameGeneratedShapeExceptRequirements(JsonObject existing, JsonObject desired)
    {
        return getBoolean(existing, "enabled", true) == getBoolean(desired, "enabled", true)
                && jsonEquals(objectOrNull(existing, "target"), objectOrNull(desired, "target"))
                && jsonEquals(arrayOrEmpty(existing, "ingredients"), arrayOrEmpty(desired, "ingredients"))
                && jsonEquals(objectOrNull(existing, "cost"), objectOrNull(desired, "cost"));
    }

    private static boolean hasGeneratedNote(JsonObject recipe)
    {
        if (!recipe.has("generation") || !recipe.get("generation").isJsonObject())
        {
            return false;
        }

        return GENERATED_NOTE.equals(getString(recipe.getAsJsonObject("generation"), "notes"));
    }

    /**
     * Returns an empty string when generation is absent, which isGeneratedDefaultStrategy rejects.
     */
    private static String generationStrategy(JsonObject recipe)
    {
        return recipe.has("generation") && recipe.get("generation").isJsonObject()
                ? getString(recipe.getAsJsonObject("generation"), "strategy")
                : "";
    }

    /**
     * Includes advanced_protection_iv_to_supreme_protection, which generationStrategy does not
     * return, so entries on disk carrying it still qualify for refresh.
     */
    private static boolean isGeneratedDefaultStrategy(String strategy)
    {
        return "base_level".equals(strategy)
                || "previous_level".equals(strategy)
                || "progressive_family_previous_enchantment".equals(strategy)
                || "advanced_protection_iv_to_supreme_protection".equals(strategy)
                || "hidden_advanced_protection_iv_to_supreme_protection".equals(strategy)
                || "hidden_previous_supreme_protection_level".equals(strategy)
                || "advanced_requires_vanilla".equals(strategy)
                || "supreme_requires_advanced".equals(strategy);
    }

    /**
     * Example: level 1 yields Advanced Protection at level 4; level 7 yields Supreme Protection at
     * level 6.
     */
    private static JsonObject hiddenPrerequisiteForSupremeProtection(int level)
    {
        JsonObject prerequisite = new JsonObject();
        if (level <= 1)
        {
            prerequisite.addProperty("enchantment", SmeSupremeProtectionBranch.ADVANCED_PROTECTION_ID.toString());
            prerequisite.addProperty("level", 4);
        }
        else
        {
            prerequisite.addProperty("enchantment", SmeSupremeProtectionBranch.SUPREME_PROTECTION_ID.toString());
            prerequisite.addProperty("level", level - 1);
        }
        return prerequisite;
    }

    /**
     * Applies only to untouched generated entries whose wanted recipe targets Supreme Protection.
     * With a target object, the entry must match target and generated note and either match the
     * wanted shape apart from requirements, be flagged missing, or carry any obsoleteReason; the
     * whole entry is then replaced, bringing in the hidden fields.
     */
    private static boolean shouldReplaceGeneratedSupremeProtectionDefault(JsonObject existing, JsonObject desired)
    {
        if (!isExactSupremeProtectionTarget(desired) || !isGeneratedRecipe(existing) || isUserModifiedGeneratedRecipe(existing))
        {
            return false;
        }

        if (existing.has("target"))
        {
            return sameGeneratedTarget(existing, desired)
                    && hasGeneratedNote(existing)
                    && (sameGeneratedShapeExceptRequirements(existing, desired)
                    || getBoolean(existing, "missingEnchantment", false)
                    || !getString(existing, "obsoleteReason").isEmpty());
        }

        // && binds tighter than ||: true for an untouched placeholder, or when the flat
        // enchantment is Supreme Protection, its level equals the wanted level and the flat notes
        // equal the generated note.
        return isUntouchedLegacyPlaceholder(existing, desired)
                || SmeSupremeProtectionBranch.SUPREME_PROTECTION_ID.toString().equals(getString(existing, "enchantment"))
                && getNestedInt(desired, "target", "level", 0) == getInt(existing, "level", 0)
                && GENERATED_NOTE.equals(getString(existing, "notes"));
    }

    /**
     * Returns the array stored in the recipe, not a copy; callers here only compare it.
     */
    private static JsonArray generatedRequirementEnchantments(JsonObject recipe)
    {
        if (!recipe.has("requirements") || !recipe.get("requirements").isJsonObject())
        {
            return new JsonArray();
        }

        JsonObject requirements = recipe.getAsJsonObject("requirements");
        return requirements.has("enchantments") && requirements.get("enchantments").isJsonArray()
                ? requirements.getAsJsonArray("enchantments")
                : new JsonArray();
    }

    private static JsonArray copyArray(JsonArray array)
    {
        return new JsonParser().parse(GSON.toJson(array)).getAsJsonArray();
    }

    private static JsonObject objectOrNull(JsonObject object, String key)
    {
        return object.has(key) && object.get(key).isJsonObject()
                ? object.getAsJsonObject(key)
                : null;
    }

    private static JsonArray arrayOrEmpty(JsonObject object, String key)
    {
        return object.has(key) && object.get(key).isJsonArray()
                ? object.getAsJsonArray(key)
                : new JsonArray();
    }

    /**
     * Compares pretty-printed text, so member order counts as a difference.
     */
    private static boolean jsonEquals(JsonElement left, JsonElement right)
    {
        return GSON.toJson(left).equals(GSON.toJson(right));
    }

    /**
     * Gson reports malformed input with runtime exceptions; they are rewrapped as IOException with
     * the file path so the command reports a failure. The IOException for a non-object root is not
     * a RuntimeException and passes through the catch unchanged.
     */
    private static JsonObject readObject(File file) throws IOException
    {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
        {
            JsonElement element = new JsonParser().parse(reader);
            if (!element.isJsonObject())
            {
                throw new IOException("Expected JSON object in " + file.getPath());
            }
            return element.getAsJsonObject();
        }
        catch (RuntimeException e)
        {
            throw new IOException("Could not parse " + file.getPath() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Overwrites the whole file in UTF-8, pretty-printed; try-with-resources closes the writer
     * even if serialisation throws.
     */
    private static void writeObject(File file, JsonObject object) throws IOException
    {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
        {
            GSON.toJson(object, writer);
        }
    }

    /**
     * Example: minecraft:sharpness at level 3 gives minecraft.sharpness.level_3.
     */
    private static String recipeId(String enchantment, int level)
    {
        return enchantment.replace(':', '.') + ".level_" + level;
    }

    /**
     * Text before the first colon; no colon, or a colon in first position, gives unknown. Example:
     * mymod:foo gives mymod, :foo gives unknown.
     */
    private static String namespace(String registryName)
    {
        int split = registryName.indexOf(':');
        return split > 0 ? registryName.substring(0, split) : "unknown";
    }

    /**
     * Text after the first colon, or the whole name when there is no colon or nothing follows it.
     * Example: mymod:foo gives foo, while mymod: is returned unchanged.
     */
    private static String path(String registryName)
    {
        int split = registryName.indexOf(':');
        return split >= 0 && split + 1 < registryName.length() ? registryName.substring(split + 1) : registryName;
    }

    /**
     * Lower-cases with the root locale and drops underscores, so Fire_Protection and
     * fireprotection both become fireprotection; null becomes an empty string.
     */
    private static String normalize(String value)
    {
        return value == null ? "" : value.toLowerCase(Locale.ROOT).replace("_", "");
    }

    /**
     * Empty string for a missing key, a JSON null or a nested value, so callers can compare
     * without null checks.
     */
    private static String getString(JsonObject object, String key)
    {
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
    }

    /**
     * Falls back for a missing or non-primitive value and for a string that does not parse as a
     * number, since getAsInt throws then.
     */
    private static int getInt(JsonObject object, String key, int fallback)
    {
        try
        {
            return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsInt() : fallback;
        }
        catch (RuntimeException e)
        {
            return fallback;
        }
    }

    /**
     * Falls back only when absent, non-primitive or throwing; a primitive that is not a boolean is
     * parsed from its text, so the number 1 or the string yes reads as false.
     */
    private static boolean getBoolean(JsonObject object, String key, boolean fallback)
    {
        try
        {
            return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsBoolean() : fallback;
        }
        catch (RuntimeException e)
        {
            return fallback;
        }
    }

    /**
     * Empty string when the outer key is absent or not an object.
     */
    private static String getNestedString(JsonObject object, String objectKey, String valueKey)
    {
        return object.has(objectKey) && object.get(objectKey).isJsonObject()
                ? getString(object.getAsJsonObject(objectKey), valueKey)
                : "";
    }

    private static int getNestedInt(JsonObject object, String objectKey, String valueKey, int fallback)
    {
        return object.has(objectKey) && object.get(objectKey).isJsonObject()
                ? getInt(object.getAsJsonObject(objectKey), valueKey, fallback)
                : fallback;
    }

    /**
     * Whitespace-only strings count as blank.
     */
    private static boolean isBlank(String value)
    {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Lookup tables built once per run by readEnchantments and read by the recipe builders; every
     * map keeps insertion order, which here is registry order.
     */
    private static class EnchantmentIndex
    {
        /**
         * Full registry name to info; drives the per-mod grouping and the prerequisite lookups by
         * name.
         */
        final Map<String, EnchantmentInfo> byRegistryName = new LinkedHashMap<>();
        /**
         * Only minecraft-namespace enchantments, keyed by normalized path; advancedX and
         * upgradedpotentials find their vanilla prerequisite here.
         */
        final Map<String, EnchantmentInfo> vanillaByNormalizedPath = new LinkedHashMap<>();
        /**
         * Namespace, then normalized path; supremeX finds advancedX in its own namespace here.
         */
        final Map<String, Map<String, EnchantmentInfo>> byNamespaceNormalizedPath = new LinkedHashMap<>();
        /**
         * Target registry name to the prerequisite set by populateConditionalProgression, one
         * entry per target.
         */
        final Map<String, EnchantmentInfo> smeProgressionRequirementByTarget = new LinkedHashMap<>();
        /**
         * SME links accepted by populateConditionalProgression, with their reported prerequisite
         * levels.
         */
        final SmeProgressionReport smeProgressionReport = new SmeProgressionReport();
    }

    /**
     * Per-enchantment record: sourceModId picks the generated file, normalizedPath drives table
     * and prefix lookups, and maxLevel bounds the levels generated.
     */
    private static class EnchantmentInfo
    {
        String registryName;
        String namespace;
        String path;
        String normalizedPath;
        String sourceModId;
        int maxLevel;
        boolean curse;
        String rarity;
    }

    /**
     * Counters for one file merge: each existing entry with a wanted counterpart adds to exactly
     * one of migrated, preserved or restored, while hand-written entries without a counterpart add
     * to none.
     */
    public static class MergeResult
    {
        public int addedRecipeCount;
        public int migratedRecipeCount;
        public int preservedRecipeCount;
        public int markedMissingRecipeCount;
        public int restoredRecipeCount;
    }

    /**
     * Sums the counters over all files; fileCount counts every merge, including files merged only
     * to flag their entries missing.
     */
    public static class GenerationResult extends MergeResult
    {
        public int fileCount;

        public String summary()
        {
            return "added " + addedRecipeCount
                    + ", migrated " + migratedRecipeCount
                    + ", preserved " + preservedRecipeCount
                    + ", marked missing " + markedMissingRecipeCount
                    + ", restored " + restoredRecipeCount
                    + " across " + fileCount + " generated files.";
        }
    }

    /**
     * Filled by detectSmeProgressionFromRegistry and, inside the index, by
     * populateConditionalProgression.
     */
    public static class SmeProgressionReport
    {
        public final List<SmeProgressionLink> links = new ArrayList<>();
    }

    /**
     * Immutable description of one accepted SME progression link; the constructor is private, so
     * only this class creates them.
     */
    public static class SmeProgressionLink
    {
        public final String familyName;
        public final String prerequisiteEnchantment;
        public final int prerequisiteLevel;
        public final String targetEnchantment;
        public final String strategy;

        private SmeProgressionLink(String familyName, String prerequisiteEnchantment, int prerequisiteLevel, String targetEnchantment, String strategy)
        {
            this.familyName = familyName;
            this.prerequisiteEnchantment = prerequisiteEnchantment;
            this.prerequisiteLevel = prerequisiteLevel;
            this.targetEnchantment = targetEnchantment;
            this.strategy = strategy;
        }
    }
}
