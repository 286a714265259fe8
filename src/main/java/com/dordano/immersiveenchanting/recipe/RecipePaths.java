/*
 * Builds the File paths of the mod's configuration layout under an "immersiveenchanting" folder in
 * the Forge config directory. Each accessor builds a fresh File on every call and touches nothing
 * on disk. ensureLayout creates the config, recipes/generated, recipes/user,
 * transmutation/generated and transmutation/user directories, with mkdirs also creating the
 * recipes and transmutation parents. None of the listed files are created here; they are only
 * located.
 */
package com.dordano.immersiveenchanting.recipe;

import java.io.File;
import java.io.IOException;

import net.minecraftforge.fml.common.Loader;

public final class RecipePaths {
    private RecipePaths() {
    }

    public static File configDir() {
        return new File(Loader.instance().getConfigDir(), "immersiveenchanting");
    }

    public static File enchantmentsDumpFile() {
        return new File(configDir(), "enchantments_dump.json");
    }

    public static File compatibilityOverridesFile() {
        return new File(configDir(), "compatibility_overrides.json");
    }

    public static File enchantmentFamiliesFile() {
        return new File(configDir(), "enchantment_families.json");
    }

    public static File mainConfigFile() {
        return new File(configDir(), "ImmersiveEnchantingBackport.json");
    }

    public static File recipesDir() {
        return new File(configDir(), "recipes");
    }

    public static File generatedRecipesDir() {
        return new File(recipesDir(), "generated");
    }

    public static File userRecipesDir() {
        return new File(recipesDir(), "user");
    }

    public static File transmutationRecipesDir() {
        return new File(configDir(), "transmutation");
    }

    public static File transmutationGeneratedDir() {
        return new File(transmutationRecipesDir(), "generated");
    }

    public static File transmutationUserDir() {
        return new File(transmutationRecipesDir(), "user");
    }

    public static File replicationCostFile() {
        return new File(configDir(), "ancient_book_replication_cost.json");
    }

    public static File enchantingGuiZoomFile() {
        return new File(configDir(), "enchanting_gui_zoom.txt");
    }

    public static void ensureLayout() throws IOException {
        ensureDirectory(configDir());
        ensureDirectory(generatedRecipesDir());
        ensureDirectory(userRecipesDir());
        ensureDirectory(transmutationGeneratedDir());
        ensureDirectory(transmutationUserDir());
    }

    private static void ensureDirectory(File directory) throws IOException {
        // An existing path is left alone; a failed mkdirs turns into an IOException, which
        // RecipeLoader.reload treats as a load failure.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Could not create directory " + directory.getPath());
        }
    }
}
