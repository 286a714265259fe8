/*
 * Writes a pretty-printed UTF-8 JSON report describing every registered enchantment to
 * enchantments_dump.json in the config directory from RecipePaths. The command method prepares the
 * directory layout and calls writeDump. writeDump copies the item and enchantment registries into
 * lists, builds one object per enchantment through toJson, and wraps them with metadata, counts
 * and a warnings array. Each risky read is isolated: the addSafely overloads and the per-level,
 * per-item and per-pair loops catch RuntimeException, so a failing accessor drops one field or
 * entry instead of aborting the dump. Failures are gathered in one shared DumpWarnings, and an
 * IOException is logged and then rethrown to the sender as a CommandException.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.recipe.EnchantmentFamilyCompatibilityService;
import com.dordano.immersiveenchanting.recipe.RecipePaths;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.common.ForgeVersion;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class CommandEnchantmentsDump extends CommandBase {
    /**
     * Shared by all runs; pretty printing changes only the layout of the output.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    @Override
    public String func_71517_b() {
        return "ie_enchants_dump";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_enchants_dump";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Built before the try block so the success message can report the same path that was
        // written.
        File outputFile = new File(RecipePaths.configDir(), "enchantments_dump.json");
        try {
            // writeDump also creates a missing parent directory on its own, so both steps guard
            // the directory.
            RecipePaths.ensureLayout();
            writeDump(outputFile);
        } catch (IOException e) {
            ImmersiveEnchanting.logger.error("Failed to write enchantment dump", e);
            // The sender gets a translation key with the IOException message as its argument,
            // while the full stack trace goes only to the log.
            throw new CommandException("commands.immersiveenchanting.enchants_dump.failed", e.getMessage());
        }

        sender.func_145747_a(new TextComponentString("Wrote enchantment dump to " + outputFile.getPath()));
    }

    private static void writeDump(File outputFile) throws IOException {
        File parent = outputFile.getParentFile();
        // An existing parent skips mkdirs; a false result from mkdirs on a missing directory
        // aborts before any file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Could not create directory " + parent.getPath());
        }

        // Copied once and reused for every enchantment, so applicableItems performs enchantments
        // times items checks.
        List<Item> items = new ArrayList<>();
        for (Item item : ForgeRegistries.ITEMS) {
            items.add(item);
        }

        // Serves both as the outer loop and as the comparison set, so the compatibility checks are
        // pairwise over all registered enchantments.
        List<Enchantment> registeredEnchantments = new ArrayList<>();
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS) {
            registeredEnchantments.add(enchantment);
        }

        DumpWarnings warnings = new DumpWarnings();
        // Added before any enchantment is processed, so insertion order in DumpWarnings keeps this
        // warning first in the array.
        warnings.add("Skipped optional field type: Forge 1.12.2 has no safe public Enchantment type accessor.");

        JsonArray enchantments = new JsonArray();
        for (Enchantment enchantment : registeredEnchantments) {
            enchantments.add(toJson(enchantment, items, registeredEnchantments, warnings));
        }

        JsonObject root = new JsonObject();
        root.addProperty("modid", "immersiveenchanting");
        root.addProperty("generatedAt", Instant.now().toString());
        root.addProperty("minecraftVersion", "1.12.2");
        // This three-argument overload passes null warnings, so a failure here goes to the logger
        // and not into the warnings array.
        addSafely(root, "forgeVersion", new StringValue() {
            @Override
            public String get() {
                return ForgeVersion.getVersion();
            }
        });
        // toJson returns an object for each enchantment and never skips one, so this equals the
        // registry size.
        root.addProperty("count", enchantments.size());
        root.addProperty("totalItemCountScanned", items.size());
        // Serialised only after the loop, so it holds every warning raised by any enchantment.
        root.add("warnings", warnings.toJson());
        root.add("enchantments", enchantments);

        // FileOutputStream replaces any previous dump, and try-with-resources closes the writer
        // even when serialisation throws.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
    }

    /**
     * A field whose accessor throws is left out of the object, not written as null, and the
     * warnings record which key was skipped. maxLevel is read once and bounds both enchantability
     * arrays.
     */
    private static JsonObject toJson(final Enchantment enchantment, List<Item> items, List<Enchantment> enchantments, final DumpWarnings warnings) {
        JsonObject json = new JsonObject();
        ResourceLocation registryName = enchantment.getRegistryName();
        // A failed read yields 0, which makes both level arrays empty.
        int maxLevel = getMaxLevelSafely(enchantment);

        // A missing registry name becomes an empty string in both name fields rather than omitting
        // them.
        json.addProperty("registryName", registryName == null ? "" : registryName.toString());
        json.addProperty("sourceModId", registryName == null ? "" : registryName.func_110624_b());
        addSafely(json, "numericId", new IntegerValue() {
            @Override
            public int get() {
                return Enchantment.func_185258_b(enchantment);
            }
        }, warnings);
        json.addProperty("className", enchantment.getClass().getName());
        addSafely(json, "name", new StringValue() {
            @Override
            public String get() {
                return enchantment.func_77320_a();
            }
        }, warnings);
        addSafely(json, "translatedName", new StringValue() {
            @Override
            public String get() {
                // The level passed is 1, so the translated name is the one for level 1.
                return enchantment.func_77316_c(1);
            }
        }, warnings);
        json.addProperty("maxLevel", maxLevel);
        json.add("minEnchantabilityByLevel", enchantabilityByLevel(enchantment, maxLevel, true));
        json.add("maxEnchantabilityByLevel", enchantabilityByLevel(enchantment, maxLevel, false));
        addSafely(json, "treasure", new BooleanValue() {
            @Override
            public boolean get() {
                return enchantment.func_185261_e();
            }
        }, warnings);
        addSafely(json, "curse", new BooleanValue() {
            @Override
            public boolean get() {
                return enchantment.func_190936_d();
            }
        }, warnings);
        addSafely(json, "rarity", new StringValue() {
            @Override
            public String get() {
                return enchantment.func_77324_c().name();
            }
        }, warnings);
        json.add("applicableItems", applicableItems(enchantment, items, warnings));
        // Both lists use the same helper with the flag flipped, so each other named enchantment
        // lands in exactly one of them unless its check throws.
        json.add("compatibleEnchantments", compatibleEnchantments(enchantment, enchantments, true, warnings));
        json.add("incompatibleEnchantments", compatibleEnchantments(enchantment, enchantments, false, warnings));
        return json;
    }

    /**
     * Logs directly instead of using DumpWarnings, and returns 0 on failure.
     */
    private static int getMaxLevelSafely(Enchantment enchantment) {
        try {
            return enchantment.func_77325_b();
        } catch (RuntimeException e) {
            ImmersiveEnchanting.logger.warn("Could not read enchantment maxLevel for {}", enchantment.getRegistryName());
            return 0;
        }
    }

    /**
     * Emits one entry per level from 1 to maxLevel, with minimum choosing between the two
     * accessors. An entry is added only after its value is set, so a throwing level leaves a gap:
     * maxLevel 3 with level 2 failing gives entries for levels 1 and 3.
     */
    private static JsonArray enchantabilityByLevel(Enchantment enchantment, int maxLevel, boolean minimum) {
        JsonArray levels = new JsonArray();
        for (int level = 1; level <= maxLevel; level++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("level", level);
            try {
                entry.addProperty("value", minimum ? enchantment.func_77321_a(level) : enchantment.func_77317_b(level));
                levels.add(entry);
            } catch (RuntimeException e) {
                ImmersiveEnchanting.logger.warn("Could not read enchantability for {} at level {}", enchantment.getRegistryName(), level);
            }
        }
        return levels;
    }

    /**
     * Each item is tested on a fresh single-item stack, and items without a registry name are
     * skipped. The warning text is identical for every failure, so DumpWarnings keeps it once.
     */
    private static JsonArray applicableItems(Enchantment enchantment, List<Item> items, DumpWarnings warnings) {
        JsonArray applicableItems = new JsonArray();
        for (Item item : items) {
            ResourceLocation itemName = item.getRegistryName();
            if (itemName == null) {
                continue;
            }

            try {
                if (enchantment.func_92089_a(new ItemStack(item))) {
                    applicableItems.add(itemName.toString());
                }
            } catch (RuntimeException e) {
                warnings.add("Skipped one or more applicableItems checks because Enchantment#canApply threw.");
            }
        }
        return applicableItems;
    }

    /**
     * Skips the enchantment itself by identity and any unnamed other. An entry is listed when the
     * service's answer equals the compatible flag, so true builds the compatible list and false
     * the incompatible one.
     */
    private static JsonArray compatibleEnchantments(Enchantment enchantment, List<Enchantment> enchantments, boolean compatible, DumpWarnings warnings) {
        JsonArray result = new JsonArray();
        for (Enchantment other : enchantments) {
            if (other == enchantment) {
                continue;
            }

            ResourceLocation otherName = other.getRegistryName();
            if (otherName == null) {
                continue;
            }

            try {
                if (EnchantmentFamilyCompatibilityService.areCompatible(enchantment, other) == compatible) {
                    result.add(otherName.toString());
                }
            } catch (RuntimeException e) {
                warnings.add("Skipped one or more compatibility checks because compatibility resolution threw.");
            }
        }
        return result;
    }

    /**
     * Passing null warnings routes failures to the logger instead of the warnings array.
     */
    private static void addSafely(JsonObject json, String key, StringValue value) {
        addSafely(json, key, value, null);
    }

    private static void addSafely(JsonObject json, String key, StringValue value, DumpWarnings warnings) {
        try {
            // A null result omits the key without any warning, unlike a thrown exception.
            String result = value.get();
            if (result != null) {
                json.addProperty(key, result);
            }
        } catch (RuntimeException e) {
            if (warnings != null) {
                warnings.add("Skipped optional field " + key + " for one or more enchantments because the accessor threw.");
            } else {
                ImmersiveEnchanting.logger.warn("Could not read field {}", key);
            }
        }
    }

    private static void addSafely(JsonObject json, String key, BooleanValue value) {
        addSafely(json, key, value, null);
    }

    /**
     * Same failure handling as the string version, without a null check because the value is
     * primitive.
     */
    private static void addSafely(JsonObject json, String key, BooleanValue value, DumpWarnings warnings) {
        try {
            json.addProperty(key, value.get());
        } catch (RuntimeException e) {
            if (warnings != null) {
                warnings.add("Skipped optional field " + key + " for one or more enchantments because the accessor threw.");
            } else {
                ImmersiveEnchanting.logger.warn("Could not read field {}", key);
            }
        }
    }

    private static void addSafely(JsonObject json, String key, IntegerValue value) {
        addSafely(json, key, value, null);
    }

    /**
     * Same failure handling as the boolean version, for an int value.
     */
    private static void addSafely(JsonObject json, String key, IntegerValue value, DumpWarnings warnings) {
        try {
            json.addProperty(key, value.get());
        } catch (RuntimeException e) {
            if (warnings != null) {
                warnings.add("Skipped optional field " + key + " for one or more enchantments because the accessor threw.");
            } else {
                ImmersiveEnchanting.logger.warn("Could not read field {}", key);
            }
        }
    }

    /**
     * LinkedHashSet drops duplicate messages while keeping the order in which each was first
     * added.
     */
    private static class DumpWarnings {
        private final Set<String> warnings = new LinkedHashSet<>();

        void add(String warning) {
            warnings.add(warning);
        }

        JsonArray toJson() {
            JsonArray json = new JsonArray();
            for (String warning : warnings) {
                json.add(warning);
            }
            return json;
        }
    }

    /**
     * Wrapping the accessor lets its exception be thrown inside addSafely's try block rather than
     * at the call site. The separate primitive interfaces select the matching addProperty
     * overload.
     */
    private interface StringValue {
        String get();
    }

    private interface BooleanValue {
        boolean get();
    }

    private interface IntegerValue {
        int get();
    }
}
