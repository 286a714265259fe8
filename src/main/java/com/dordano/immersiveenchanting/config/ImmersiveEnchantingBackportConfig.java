/*
 * Keeps every option as a GuiOptionDescriptor registered in OPTIONS during static initialisation;
 * each holds its current value, which the static getters cast and return. load() reads the file
 * into a map holding every option, falling back to defaults entry by entry or all at once, and
 * copies that map into the descriptors. The config screen gets its rows from loadGuiSnapshot and
 * sends edits to saveGuiSnapshot, which validates them all, rewrites the whole file and then calls
 * load(). readValues, readDefaults and write all follow OPTIONS order, which is also the key order
 * of the written file.
 */
package com.dordano.immersiveenchanting.config;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.event.AncientBookLootHandler;
import com.dordano.immersiveenchanting.recipe.RecipePaths;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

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
import java.util.List;
import java.util.Map;

/**
 * The mod's JSON config, config/immersiveenchanting/ImmersiveEnchantingBackport.json, with one
 * object per category. One table of options drives loading, saving and the config screen. Values
 * start at their defaults, so they can be read before the first load.
 */
public final class ImmersiveEnchantingBackportConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Declared before the descriptors because static fields initialise in textual order: option()
     * adds to this list, which would still be null if declared later. Its order is the table
     * order.
     */
    private static final List<GuiOptionDescriptor> OPTIONS = new ArrayList<GuiOptionDescriptor>();

    // Options that only change what this client shows or logs may be edited while a world is open.
    private static final GuiOptionDescriptor DEBUG_LOGGING = option("Debug", "debugLoggingEnabled",
            GuiOptionType.BOOLEAN, "false", true, "Write diagnostic messages to the log.");
    private static final GuiOptionDescriptor SOUND_HOOK_MESSAGES = option("Debug", "soundHookMessagesEnabled",
            GuiOptionType.BOOLEAN, "false", true, "Log a message whenever a mod sound hook fires.");
    private static final GuiOptionDescriptor SHOW_IMPOSSIBLE_BRANCHES = option("Debug", "showImpossibleBranches",
            GuiOptionType.BOOLEAN, "false", true, "Show tree branches that cannot be completed with the current item.");
    private static final GuiOptionDescriptor SHOW_OPERATION_SOURCE_DETAILS = option("Debug",
            "showAncientBookOperationSourceDetails", GuiOptionType.BOOLEAN, "false", true,
            "Show source details in the Ancient Book operations screen.");
    private static final GuiOptionDescriptor ENABLE_SOUNDS = option("Client", "enableSounds", GuiOptionType.BOOLEAN,
            "true", true, "Play the mod's sounds.");
    private static final GuiOptionDescriptor NODE_HOVER_SOUND = option("Client", "nodeHoverSound",
            GuiOptionType.BOOLEAN, "true", true, "Play a sound when hovering a tree node.");
    private static final GuiOptionDescriptor CENTRAL_BOOK_WIDGET = option("Client", "enableCentralBookWidget",
            GuiOptionType.BOOLEAN, "true", true, "Draw the book at the centre of the enchantment tree.");
    private static final GuiOptionDescriptor NODE_ANIMATIONS = option("Client", "enableNodeAnimations",
            GuiOptionType.BOOLEAN, "true", true, "Animate tree nodes.");
    private static final GuiOptionDescriptor PAGED_TREE_UI = option("Client", "enablePagedTreeUi",
            GuiOptionType.BOOLEAN, "true", true, "Offer the paged tree layout besides the full map.");
    private static final GuiOptionDescriptor RECIPE_LIST_UI = option("Client", "enableRecipeListUi",
            GuiOptionType.BOOLEAN, "true", true, "Offer the recipe list besides the tree.");
    private static final GuiOptionDescriptor DETAILS_PANE = option("Client", "showEnchantingDetailsPane",
            GuiOptionType.BOOLEAN, "true", true, "Show the details pane in the enchanting screen.");
    /**
     * With no allowed values any text is valid, so the default is the tooltip text itself.
     */
    private static final GuiOptionDescriptor RECIPE_LIST_TOOLTIP = option("Client", "recipeListTooltip",
            GuiOptionType.STRING, "Switch between the enchantment tree and the recipe list.", true,
            "Tooltip of the recipe list button (edit in the JSON file).");
    private static final GuiOptionDescriptor PAGED_TREE_TOOLTIP = option("Client", "pagedTreeTooltip",
            GuiOptionType.STRING, "Switch between the full enchantment map and one branch per page.", true,
            "Tooltip of the tree layout button (edit in the JSON file).");
    /**
     * Each option from here to the end passes false for editableInWorld, so a save made with a
     * world open keeps the file's value for all of them.
     */
    private static final GuiOptionDescriptor REQUIRE_ANCIENT_BOOKS = option("AncientBooks", "requireAncientBooks",
            GuiOptionType.BOOLEAN, "true", false, "Enchantments must be unlocked with Ancient Books.");
    private static final GuiOptionDescriptor ENABLE_MENDING = option("AncientBooks", "enableMending",
            GuiOptionType.BOOLEAN, "true", false, "Allow Mending to be obtained.");
    private static final GuiOptionDescriptor COMBINE_LEVEL_COST = option("AncientBooks", "ancientBookCombineLevelCost",
            GuiOptionType.INTEGER, "1", false, "Levels an anvil charges to combine two Ancient Books.");
    private static final GuiOptionDescriptor BOOK_OPERATIONS = option("AncientBooks", "enableAncientBookOperations",
            GuiOptionType.BOOLEAN, "true", false, "Enable Ancient Book replication and transmutation.");
    private static final GuiOptionDescriptor PERSIST_OPERATION_ITEMS = option("AncientBooks",
            "persistReplicationTransmutationItems", GuiOptionType.BOOLEAN, "true", false,
            "Keep items left in the replication and transmutation screen.");
    private static final GuiOptionDescriptor MATERIAL_REPAIR = option("Anvil", "reworkEnchantedItemMaterialRepair",
            GuiOptionType.BOOLEAN, "true", false, "Rework material repair of enchanted items.");
    private static final GuiOptionDescriptor FLAT_RENAME_COST = option("Anvil", "flatAnvilRenameCost",
            GuiOptionType.BOOLEAN, "true", false, "Renaming costs a flat price.");
    private static final GuiOptionDescriptor RESTRICT_TRANSFER = option("Anvil",
            "restrictOrdinaryAnvilEnchantmentTransfer", GuiOptionType.BOOLEAN, "true", false,
            "Block moving enchantments between ordinary items in the anvil.");
    private static final GuiOptionDescriptor REQUIRE_LEVELS = option("EnchantingTable",
            "requireExperienceLevelsForEnchanting", GuiOptionType.BOOLEAN, "true", false,
            "Enchanting costs experience levels.");
    private static final GuiOptionDescriptor PERSIST_TABLE_ITEMS = option("EnchantingTable",
            "persistEnchantingTableItems", GuiOptionType.BOOLEAN, "true", false,
            "Keep items left in the enchanting table.");
    /**
     * The default is parsed against the allowed list like any other value, so it has to be one of
     * the three modes.
     */
    private static final GuiOptionDescriptor LOOT_MODE = option("Loot", "ancientBookLootMode", GuiOptionType.STRING,
            AncientBookLootHandler.MODE_REPLACE, false, "What happens to enchanted books in loot.",
            AncientBookLootHandler.MODE_REPLACE, AncientBookLootHandler.MODE_REMOVE, AncientBookLootHandler.MODE_KEEP);
    private static final GuiOptionDescriptor REPLACE_ENTITY_DROPS = option("Loot", "replaceEntityDropEnchantedBooks",
            GuiOptionType.BOOLEAN, "true", false, "Replace enchanted books dropped by mobs with Ancient Books.");
    private static final GuiOptionDescriptor REPLACE_PREFILLED = option("Loot",
            "replacePrefilledContainerEnchantedBooksOnOpen", GuiOptionType.BOOLEAN, "true", false,
            "Replace enchanted books already in a container when it is opened.");
    private static final GuiOptionDescriptor VILLAGER_BOOK_TRADES = option("Loot", "enableVillagerBookTrades",
            GuiOptionType.BOOLEAN, "true", false, "Villagers may sell books.");
    private static final GuiOptionDescriptor REPLACE_VILLAGER_TRADES = option("Loot",
            "replaceVillagerEnchantedBookTrades", GuiOptionType.BOOLEAN, "true", false,
            "Villagers sell Ancient Books instead of enchanted books.");
    private static final GuiOptionDescriptor AUTO_SYNC_RECIPES = option("Recipes", "autoSyncRecipesOnStartup",
            GuiOptionType.BOOLEAN, "true", false, "Sync the generated recipes when a server starts.");
    private static final GuiOptionDescriptor MOD_COMPATIBILITY = option("Compatibility", "modCompatibilityEnabled",
            GuiOptionType.BOOLEAN, "true", false, "Use the compatibility rules for other mods' enchantments.");
    private static final GuiOptionDescriptor CHAMPIONS_DROPS = option("Compatibility",
            "championsAncientBookDropsEnabled", GuiOptionType.BOOLEAN, "true", false, "Champions drop Ancient Books.");
    /**
     * Any whole number parses for the two tier options; this class checks neither the range in the
     * description nor how min and max relate.
     */
    private static final GuiOptionDescriptor CHAMPIONS_MIN_TIER = option("Compatibility", "championsAncientBookMinTier",
            GuiOptionType.INTEGER, "1", false, "Lowest champion tier (1-5) that drops Ancient Books.");
    private static final GuiOptionDescriptor CHAMPIONS_MAX_TIER = option("Compatibility", "championsAncientBookMaxTier",
            GuiOptionType.INTEGER, "5", false, "Highest champion tier (1-5) that drops Ancient Books.");
    /**
     * Stored as Double 0.25, so getDefaultValue gives "0.25".
     */
    private static final GuiOptionDescriptor CHAMPIONS_DROP_CHANCE = option("Compatibility",
            "championsAncientBookDropChance", GuiOptionType.DOUBLE, "0.25", false,
            "Chance (0 to 1) that a champion drops Ancient Books.");
    /**
     * Matching ignores case but returns the listed spelling, so "multiple_books" in the file loads
     * as MULTIPLE_BOOKS.
     */
    private static final GuiOptionDescriptor CHAMPIONS_DROP_MODE = option("Compatibility",
            "championsAncientBookDropMode", GuiOptionType.STRING, "MULTIPLE_BOOKS", false,
            "One book per tier, or one book whatever the tier.", "MULTIPLE_BOOKS", "CONSOLIDATED_BOOK");

    private ImmersiveEnchantingBackportConfig() {
    }

    /**
     * Every getter casts current to the class parse gives for the option's type: Boolean, Integer,
     * Double or String. Until load() runs, current holds the parsed default.
     */
    public static boolean debugLoggingEnabled() {
        return (Boolean) DEBUG_LOGGING.current;
    }

    public static boolean soundHookMessagesEnabled() {
        return (Boolean) SOUND_HOOK_MESSAGES.current;
    }

    public static boolean showImpossibleBranches() {
        return (Boolean) SHOW_IMPOSSIBLE_BRANCHES.current;
    }

    public static boolean showAncientBookOperationSourceDetails() {
        return (Boolean) SHOW_OPERATION_SOURCE_DETAILS.current;
    }

    public static boolean enableSounds() {
        return (Boolean) ENABLE_SOUNDS.current;
    }

    public static boolean nodeHoverSound() {
        return (Boolean) NODE_HOVER_SOUND.current;
    }

    public static boolean enableCentralBookWidget() {
        return (Boolean) CENTRAL_BOOK_WIDGET.current;
    }

    public static boolean enableNodeAnimations() {
        return (Boolean) NODE_ANIMATIONS.current;
    }

    public static boolean enablePagedTreeUi() {
        return (Boolean) PAGED_TREE_UI.current;
    }

    public static boolean enableRecipeListUi() {
        return (Boolean) RECIPE_LIST_UI.current;
    }

    public static boolean showEnchantingDetailsPane() {
        return (Boolean) DETAILS_PANE.current;
    }

    public static String recipeListTooltip() {
        return (String) RECIPE_LIST_TOOLTIP.current;
    }

    public static String pagedTreeTooltip() {
        return (String) PAGED_TREE_TOOLTIP.current;
    }

    public static boolean requireAncientBooks() {
        return (Boolean) REQUIRE_ANCIENT_BOOKS.current;
    }

    public static boolean enableMending() {
        return (Boolean) ENABLE_MENDING.current;
    }

    public static int ancientBookCombineLevelCost() {
        return (Integer) COMBINE_LEVEL_COST.current;
    }

    public static boolean enableAncientBookOperations() {
        return (Boolean) BOOK_OPERATIONS.current;
    }

    public static boolean persistReplicationTransmutationItems() {
        return (Boolean) PERSIST_OPERATION_ITEMS.current;
    }

    public static boolean reworkEnchantedItemMaterialRepair() {
        return (Boolean) MATERIAL_REPAIR.current;
    }

    public static boolean flatAnvilRenameCost() {
        return (Boolean) FLAT_RENAME_COST.current;
    }

    public static boolean restrictOrdinaryAnvilEnchantmentTransfer() {
        return (Boolean) RESTRICT_TRANSFER.current;
    }

    public static boolean requireExperienceLevelsForEnchanting() {
        return (Boolean) REQUIRE_LEVELS.current;
    }

    public static boolean persistEnchantingTableItems() {
        return (Boolean) PERSIST_TABLE_ITEMS.current;
    }

    public static String ancientBookLootMode() {
        return (String) LOOT_MODE.current;
    }

    public static boolean replaceEntityDropEnchantedBooks() {
        return (Boolean) REPLACE_ENTITY_DROPS.current;
    }

    public static boolean replacePrefilledContainerEnchantedBooksOnOpen() {
        return (Boolean) REPLACE_PREFILLED.current;
    }

    public static boolean enableVillagerBookTrades() {
        return (Boolean) VILLAGER_BOOK_TRADES.current;
    }

    public static boolean replaceVillagerEnchantedBookTrades() {
        return (Boolean) REPLACE_VILLAGER_TRADES.current;
    }

    public static boolean autoSyncRecipesOnStartup() {
        return (Boolean) AUTO_SYNC_RECIPES.current;
    }

    public static boolean modCompatibilityEnabled() {
        return (Boolean) MOD_COMPATIBILITY.current;
    }

    public static boolean championsAncientBookDropsEnabled() {
        return (Boolean) CHAMPIONS_DROPS.current;
    }

    public static int championsAncientBookMinTier() {
        return (Integer) CHAMPIONS_MIN_TIER.current;
    }

    public static int championsAncientBookMaxTier() {
        return (Integer) CHAMPIONS_MAX_TIER.current;
    }

    public static double championsAncientBookDropChance() {
        return (Double) CHAMPIONS_DROP_CHANCE.current;
    }

    public static String championsAncientBookDropMode() {
        return (String) CHAMPIONS_DROP_MODE.current;
    }

    /**
     * A missing file is written with the defaults. Absent or invalid entries keep their defaults;
     * an unreadable or malformed file is left as it is and every option takes its default.
     */
    public static void load() {
        // The same RecipePaths file is used by load, loadGuiSnapshot and saveGuiSnapshot.
        File file = RecipePaths.mainConfigFile();
        List<String> invalid = new ArrayList<String>();
        Map<GuiOptionDescriptor, Object> values;
        try {
            // Checked before readValues so the file is written only when it was absent; readValues
            // does not create it, and a present file with invalid entries is never rewritten here.
            boolean exists = file.exists();
            values = readValues(file, invalid);
            if (!exists) {
                // For an absent file the values are exactly the defaults, so the new file holds
                // every option at its default.
                write(file, values);
            }
        } catch (IOException | RuntimeException exception) {
            ImmersiveEnchanting.logger.warn("Could not load " + file.getPath() + "; using defaults: "
                    + exception.getMessage());
            // Every option takes its default here, even ones the file held validly.
            values = readDefaults();
        }
        // Invalid ids are reported once per load in table order, e.g. Loot.ancientBookLootMode.
        if (!invalid.isEmpty()) {
            ImmersiveEnchanting.logger.warn("Invalid entries in " + file.getPath() + " use their defaults: "
                    + String.join(", ", invalid));
        }
        // The map holds every option, so each descriptor's current is replaced; after a failure
        // all of them go back to defaults.
        for (Map.Entry<GuiOptionDescriptor, Object> entry : values.entrySet()) {
            entry.getKey().current = entry.getValue();
        }
    }

    /**
     * The values as the file holds them, defaults standing in for absent or invalid entries. A
     * file that cannot be read gives an invalid snapshot and is not touched.
     */
    public static GuiConfigSnapshot loadGuiSnapshot() {
        File file = RecipePaths.mainConfigFile();
        try {
            List<GuiOptionValue> rows = new ArrayList<GuiOptionValue>();
            // The invalid list is discarded; String.valueOf formats each value, so Integer 1 shows
            // as "1" and Double 0.25 as "0.25".
            for (Map.Entry<GuiOptionDescriptor, Object> entry : readValues(file, new ArrayList<String>()).entrySet()) {
                rows.add(new GuiOptionValue(entry.getKey(), String.valueOf(entry.getValue())));
            }
            return new GuiConfigSnapshot(rows, null);
        } catch (IOException | RuntimeException exception) {
            // An empty row list with a message; isValid() is false for it, since only a null
            // message counts as valid.
            return new GuiConfigSnapshot(new ArrayList<GuiOptionValue>(), "Could not read " + file.getName() + ": " + exception.getMessage());
        }
    }

    /**
     * Takes the values by option id. With a world open, options not editable in a world keep the
     * file's value. Nothing is written unless every value is valid; a written file is loaded again.
     */
    public static GuiSaveResult saveGuiSnapshot(Map<String, String> edits, boolean worldOpen) {
        File file = RecipePaths.mainConfigFile();
        try {
            // Starts from the file, not from current, so options skipped below keep what the file
            // holds; entries invalid in the file are written back as defaults.
            Map<GuiOptionDescriptor, Object> values = readValues(file, new ArrayList<String>());
            List<String> errors = new ArrayList<String>();
            // Iterates OPTIONS, so edits under ids no option has are ignored.
            for (GuiOptionDescriptor option : OPTIONS) {
                String text = edits.get(option.getId());
                // An option with no edit, or one locked while a world is open, keeps the file's
                // value. Example: with worldOpen, an edit for Anvil.flatAnvilRenameCost is dropped
                // without an error.
                if (text == null || (worldOpen && !option.editableInWorld)) {
                    continue;
                }
                Object value = option.parse(text);
                if (value == null) {
                    // Messages use the bare key. Example: "1.5" for ancientBookCombineLevelCost
                    // gives: ancientBookCombineLevelCost must be a whole number, not "1.5".
                    errors.add(option.key + " must be " + option.expected() + ", not \"" + text + "\"");
                } else {
                    values.put(option, value);
                }
            }
            // All edits are checked before anything is written, so one bad value leaves the file
            // as it was and every error is reported together.
            if (!errors.isEmpty()) {
                return new GuiSaveResult(false, "Not saved: " + String.join("; ", errors) + ".");
            }
            write(file, values);
        } catch (IOException | RuntimeException exception) {
            return new GuiSaveResult(false, "Could not save " + file.getName() + ": " + exception.getMessage());
        }
        // Runs after the try so that current is refreshed from the file just written; load()
        // handles its own failures.
        load();
        // The world-open message is chosen by the flag alone, whether or not any locked option had
        // an edit.
        return new GuiSaveResult(true, worldOpen
                ? "Saved " + file.getName() + ". Server and startup options were left unchanged."
                : "Saved " + file.getName() + ".");
    }

    private static GuiOptionDescriptor option(String category, String key, GuiOptionType type, String defaultValue,
            boolean editableInWorld, String description, String... allowedValues) {
        GuiOptionDescriptor option = new GuiOptionDescriptor(category, key, type, defaultValue, editableInWorld, description, allowedValues);
        // Call order sets the table order and, through it, the order of categories and keys in the
        // written file.
        OPTIONS.add(option);
        return option;
    }

    private static Map<GuiOptionDescriptor, Object> readDefaults() {
        // A LinkedHashMap keeps OPTIONS order; descriptors do not override equals, so keys match
        // by identity.
        Map<GuiOptionDescriptor, Object> values = new LinkedHashMap<GuiOptionDescriptor, Object>();
        for (GuiOptionDescriptor option : OPTIONS) {
            // defaultValue is already the formatted form of a parsed default, so parsing it again
            // yields the same value.
            values.put(option, option.parse(option.defaultValue));
        }
        return values;
    }

    /**
     * Every option in table order. The ids of entries present but invalid are added to invalid.
     */
    private static Map<GuiOptionDescriptor, Object> readValues(File file, List<String> invalid) throws IOException {
        Map<GuiOptionDescriptor, Object> values = readDefaults();
        // An absent file gives the defaults and adds nothing to invalid.
        if (!file.exists()) {
            return values;
        }
        JsonElement root;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // The reader is closed before the tree is examined; read failures reach the caller as
            // IOException.
            root = new JsonParser().parse(reader);
        }
        if (!root.isJsonObject()) {
            // JsonParseException is unchecked, so callers catch it as RuntimeException.
            throw new JsonParseException("the file does not hold a JSON object");
        }
        for (GuiOptionDescriptor option : OPTIONS) {
            JsonElement section = root.getAsJsonObject().get(option.category);
            // A missing category, or one that is not an object, leaves its options absent rather
            // than invalid. Example: "Anvil": 5 keeps all three Anvil options at their defaults
            // with no warning.
            JsonElement element = section != null && section.isJsonObject() ? section.getAsJsonObject().get(option.key) : null;
            if (element == null) {
                continue;
            }
            // Arrays, objects and JSON null are invalid. getAsString lets a JSON string stand in
            // for a number or boolean, so a quoted "true" is accepted for a BOOLEAN.
            Object value = element.isJsonPrimitive() ? option.parse(element.getAsString()) : null;
            if (value == null) {
                // Recorded as category.key, e.g. Loot.ancientBookLootMode.
                invalid.add(option.getId());
            } else {
                values.put(option, value);
            }
        }
        return values;
    }

    private static void write(File file, Map<GuiOptionDescriptor, Object> values) throws IOException {
        JsonObject root = new JsonObject();
        for (Map.Entry<GuiOptionDescriptor, Object> entry : values.entrySet()) {
            GuiOptionDescriptor option = entry.getKey();
            // A category object is added with its first option, so categories appear in the order
            // of their first option.
            if (!root.has(option.category)) {
                root.add(option.category, new JsonObject());
            }
            Object value = entry.getValue();
            // Values come from parse, so they are Boolean, Integer, Double or String; Booleans and
            // Numbers are written as JSON literals, the rest as quoted strings.
            JsonPrimitive element = value instanceof Boolean ? new JsonPrimitive((Boolean) value)
                    : value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive((String) value);
            root.getAsJsonObject(option.category).add(option.key, element);
        }
        // Creates the parent folder when needed; if it cannot be made, opening the stream below
        // throws FileNotFoundException, an IOException.
        file.getParentFile().mkdirs();
        // FileOutputStream truncates the file, so the whole file is rewritten from the values map
        // each time.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
    }

    /**
     * BOOLEAN and STRING options are cycled by the config screen, the others are typed in.
     */
    public enum GuiOptionType {
        BOOLEAN,
        /**
         * INTEGER and DOUBLE text goes through Integer.valueOf and Double.valueOf.
         */
        INTEGER,
        DOUBLE,
        STRING
    }

    /**
     * The id is "category.key", the key names the entry in its category object of the file.
     */
    public static final class GuiOptionDescriptor {
        private final String category;
        private final String key;
        private final GuiOptionType type;
        private final String defaultValue;
        private final boolean editableInWorld;
        private final String description;
        private final String[] allowedValues;
        /**
         * The one mutable field: set from the default at construction and replaced by load().
         */
        private Object current;

        private GuiOptionDescriptor(String category, String key, GuiOptionType type, String defaultValue,
                boolean editableInWorld, String description, String[] allowedValues) {
            this.category = category;
            this.key = key;
            this.type = type;
            this.description = description;
            this.editableInWorld = editableInWorld;
            // option() passes its varargs array, which is empty, never null, when no allowed
            // values are given.
            this.allowedValues = allowedValues;
            // parse reads type and allowedValues, so both must be assigned before this call.
            this.current = parse(defaultValue);
            // Stored as it is formatted, so the screen's default comparison matches, e.g. "1.0".
            this.defaultValue = String.valueOf(this.current);
        }

        public String getId() {
            // Example: Anvil.flatAnvilRenameCost. It keys the edits map in saveGuiSnapshot and the
            // invalid-entry warnings.
            return this.category + "." + this.key;
        }

        public String getKey() {
            return this.key;
        }

        public String getCategory() {
            return this.category;
        }

        public GuiOptionType getType() {
            return this.type;
        }

        public boolean isEditableInWorld() {
            return this.editableInWorld;
        }

        /**
         * Empty for a STRING option that takes any text.
         */
        public String[] getAllowedValues() {
            // The stored array itself is returned, the same one parse checks against.
            return this.allowedValues;
        }

        public String getDefaultValue() {
            return this.defaultValue;
        }

        /**
         * Boolean, Integer, Double or String, or null when the text is not a valid value.
         */
        private Object parse(String text) {
            // Leading and trailing spaces never matter: " TRUE " parses as true.
            String trimmed = text.trim();
            try {
                switch (this.type) {
                    case BOOLEAN:
                        // Boolean.valueOf ignores case, so the explicit check only rejects other
                        // words such as "yes", which would otherwise become false.
                        return "true".equalsIgnoreCase(trimmed) || "false".equalsIgnoreCase(trimmed) ? Boolean.valueOf(trimmed) : null;
                    case INTEGER:
                        // A fraction such as "1.5" or a value past Integer.MAX_VALUE throws
                        // NumberFormatException and ends as null.
                        return Integer.valueOf(trimmed);
                    case DOUBLE:
                        // Double.valueOf also accepts forms such as 1e3, NaN or Infinity.
                        return Double.valueOf(trimmed);
                    default:
                        // Any text, including the empty string, is valid for an unrestricted
                        // STRING.
                        if (this.allowedValues.length == 0) {
                            return trimmed;
                        }
                        for (String allowed : this.allowedValues) {
                            if (allowed.equalsIgnoreCase(trimmed)) {
                                return allowed;
                            }
                        }
                        return null;
                }
            } catch (NumberFormatException exception) {
                return null;
            }
        }

        /**
         * Used only for save errors. An unrestricted STRING never fails parse, so the default
         * branch always has a list to join.
         */
        private String expected() {
            switch (this.type) {
                case BOOLEAN:
                    return "true or false";
                case INTEGER:
                    return "a whole number";
                case DOUBLE:
                    return "a number";
                default:
                    return "one of " + String.join(", ", this.allowedValues);
            }
        }
    }

    public static final class GuiOptionValue {
        private final GuiOptionDescriptor descriptor;
        private final String value;

        /**
         * value is the String.valueOf form of the parsed value.
         */
        private GuiOptionValue(GuiOptionDescriptor descriptor, String value) {
            this.descriptor = descriptor;
            this.value = value;
        }

        public GuiOptionDescriptor getDescriptor() {
            return this.descriptor;
        }

        public String getValue() {
            return this.value;
        }

        public String getTooltip() {
            // Example: "Renaming costs a flat price. Default: true".
            return this.descriptor.description + " Default: " + this.descriptor.defaultValue;
        }
    }

    /**
     * Valid when it has no error message.
     */
    public static final class GuiConfigSnapshot {
        private final List<GuiOptionValue> values;
        private final String errorMessage;

        private GuiConfigSnapshot(List<GuiOptionValue> values, String errorMessage) {
            // A readable file gives a null errorMessage and one row per option in table order.
            this.values = values;
            this.errorMessage = errorMessage;
        }

        public boolean isValid() {
            return this.errorMessage == null;
        }

        public Iterable<GuiOptionValue> getValues() {
            return this.values;
        }

        public String getErrorMessage() {
            return this.errorMessage;
        }
    }

    public static final class GuiSaveResult {
        private final boolean success;
        private final String message;

        /**
         * Built only by saveGuiSnapshot; success is true only after the file was written.
         */
        private GuiSaveResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return this.success;
        }

        public String getMessage() {
            return this.message;
        }
    }
}
