/*
 * Runs the mod's ie_ commands on a server started by the launcher and checks their text output,
 * the files they write under the config folder, and their effect on the player's inventory and
 * levels. Each test starts with an empty inventory and zero levels. Tests that edit the config or
 * recipe files restore them in finally and reload, so later tests see the generated defaults.
 * Figures such as 87 recipes, 28 knowledge entries and 30 enchantments are what this server
 * reports with no extra mods loaded.
 */
package com.dordano.immersiveenchanting;

import static host.TestHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import com.dordano.immersiveenchanting.item.AncientBookHelper;
import com.dordano.immersiveenchanting.item.ModItems;

import host.Launcher;
import host.TestHost;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The mod started as a server by the launcher, on a fresh config folder, answering its commands. */
public class ServerCommandsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestHost.start(Side.SERVER);
    }

    @Before
    public void emptyHands() {
        TestHost.clearInventory();
        // Zero levels makes an apply fail unless a test sets levels first.
        Launcher.player.field_71068_ca = 0;
    }

    @Test
    public void startSyncsRecipesAndRegistersTheCommands() {
        // Starting the server by itself writes the generated recipe defaults, the transmutation
        // defaults and the main config file.
        assertTrue(new File(TestHost.configDir(), "recipes/generated/minecraft.json").isFile());
        assertTrue(new File(TestHost.configDir(), "transmutation/generated/minecraft_defaults.json").isFile());
        assertTrue(new File(TestHost.configDir(), "ImmersiveEnchantingBackport.json").isFile());
        // Counts every registered command whose name starts with ie_; adding or removing a command
        // changes the expected 19.
        long commands = Launcher.server.func_71187_D().func_71555_a().keySet().stream().filter(name -> name.startsWith("ie_")).count();
        assertEquals(19, commands);
    }

    @Test
    public void recipeStatsCountTheLoadedRecipes() {
        assertTrue(run("ie_recipe_stats").contains("Final loaded recipes: 87"));
    }

    @Test
    public void recipeInfoShowsTargetAndIngredients() {
        String out = run("ie_recipe_info minecraft.sharpness.level_1");
        assertTrue(out, out.contains("Target: minecraft:sharpness level 1"));
        assertTrue(out, out.contains("- item minecraft:dye meta 4 x1"));
        assertTrue(run("ie_recipe_info nothing.here").contains("Recipe not found: nothing.here"));
    }

    @Test
    public void compatibilityAndFamilyChecksAnswer() {
        // Sharpness and smite are incompatible and also reported as one exclusive family, while
        // sharpness and unbreaking are compatible.
        assertTrue(run("ie_compat_check minecraft:sharpness minecraft:smite").contains("compatible: false"));
        assertTrue(run("ie_compat_check minecraft:sharpness minecraft:unbreaking").contains("compatible: true"));
        String family = run("ie_family_check minecraft:sharpness minecraft:smite");
        assertTrue(family, family.contains("Family exclusive: true"));
    }

    @Test
    public void giveAncientBookHandsTheKnowledge() {
        assertTrue(run("ie_give_ancient_book minecraft:sharpness").contains("Gave Ancient Book for minecraft:sharpness"));
        ItemStack book = Launcher.player.field_71071_by.func_70301_a(0);
        assertEquals(ModItems.ANCIENT_BOOK, book.func_77973_b());
        // The book's stored enchantment id must equal the requested one.
        assertEquals(new ResourceLocation("minecraft:sharpness"), AncientBookHelper.getTomeEnchantmentId(book));
    }

    @Test
    public void giveRandomAndAllAncientBooks() {
        assertTrue(run("ie_give_random_ancient_book").contains("Gave random Ancient Book for "));
        // The random book fills slot 0, so the all-books tome with 28 entries lands in slot 1.
        assertTrue(run("ie_give_all_ancient_book").contains("Gave Ancient Book with 28 knowledge entries."));
        assertEquals(28, AncientBookHelper.getTomeEnchantments(Launcher.player.field_71071_by.func_70301_a(1)).size());
    }

    @Test
    public void enchantsDumpWritesEveryEnchantment() throws Exception {
        assertTrue(run("ie_enchants_dump").contains("Wrote enchantment dump"));
        String dump = new String(Files.readAllBytes(new File(TestHost.configDir(), "enchantments_dump.json").toPath()), StandardCharsets.UTF_8);
        // The dump's count of 30 includes mending.
        assertTrue(dump.contains("\"count\": 30"));
        assertTrue(dump.contains("\"registryName\": \"minecraft:mending\""));
    }

    @Test
    public void generateRecipesRestoresADeletedGeneratedFile() {
        File generated = new File(TestHost.configDir(), "recipes/generated/minecraft.json");
        // The delete must succeed, which proves the file existed from startup; the command then
        // adds all 87 recipes back.
        assertTrue(generated.delete());
        assertTrue(run("ie_generate_recipes").contains("Generated recipe defaults: added 87"));
        assertTrue(generated.isFile());
    }

    @Test
    public void reloadPicksUpAUserOverride() throws Exception {
        File user = new File(TestHost.configDir(), "recipes/user/override.json");
        String recipe = "{\"recipes\":[{\"recipeId\":\"minecraft.sharpness.level_1\",\"enabled\":false,"
                + "\"target\":{\"enchantment\":\"minecraft:sharpness\",\"level\":1},"
                + "\"ingredients\":[{\"type\":\"item\",\"item\":\"minecraft:diamond\",\"meta\":0,\"count\":1}],"
                + "\"cost\":{\"xpLevels\":2}}]}";
        Files.write(user.toPath(), recipe.getBytes(StandardCharsets.UTF_8));
        try {
            assertTrue(run("ie_reload_recipes").contains("1 user overrides"));
            assertTrue(run("ie_recipe_info minecraft.sharpness.level_1").contains("Enabled: false"));
        } finally {
            // The override is removed and recipes reloaded so later tests see the generated
            // defaults again.
            assertTrue(user.delete());
            run("ie_reload_recipes");
        }
    }

    @Test
    public void reloadReadsTheConfigAndAnInvalidEntryKeepsItsDefault() throws Exception {
        File file = new File(TestHost.configDir(), "ImmersiveEnchantingBackport.json");
        String original = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Two edits: requireAncientBooks becomes the string "maybe", an invalid entry that keeps
        // its default of true, and whatever loot mode is set becomes KEEP_VANILLA, which is valid
        // and taken.
        String edited = original.replaceFirst("\"requireAncientBooks\": true", "\"requireAncientBooks\": \"maybe\"")
                .replaceFirst("\"ancientBookLootMode\": \"[A-Z_]+\"", "\"ancientBookLootMode\": \"KEEP_VANILLA\"");
        Files.write(file.toPath(), edited.getBytes(StandardCharsets.UTF_8));
        try {
            run("ie_reload_recipes");
            // The table here has no bane of arthropods knowledge, so with requireAncientBooks
            // still true the apply is refused for missing knowledge.
            Launcher.player.field_71071_by.func_70299_a(0, TestHost.stack("minecraft:diamond_sword", 1));
            String refused = run("ie_apply_recipe minecraft.bane_of_arthropods.level_1");
            assertTrue(refused, refused.contains("Ancient knowledge has not been discovered."));
            assertTrue(run("ie_loot_mode").contains("Ancient Book loot mode: KEEP_VANILLA"));
        } finally {
            // The original text is written back and reloaded even if an assertion fails.
            Files.write(file.toPath(), original.getBytes(StandardCharsets.UTF_8));
            run("ie_reload_recipes");
        }
    }

    @Test
    public void reportsDescribeRecipesAndOtherMods() {
        assertTrue(run("ie_recipe_sync_report").contains("Missing generated recipes: 0"));
        assertTrue(run("ie_mod_compat_report").contains("So Many Enchantments (somanyenchantments): detected=false"));
        assertTrue(run("ie_sme_progression_report").contains("SME progression links detected: 0"));
    }

    @Test
    public void validateAndApplyHeldRecipeWithKnowledgeIngredientsAndLevels() {
        // The table knows sharpness, so the first refusal names missing ingredients and levels but
        // not missing knowledge.
        TestHost.tableWithKnowledge("minecraft:sharpness");
        Launcher.player.func_70107_b(0.5, 64, 1.5);
        Launcher.player.field_71071_by.func_70299_a(0, TestHost.stack("minecraft:diamond_sword", 1));
        String refused = run("ie_apply_recipe minecraft.sharpness.level_1");
        assertTrue(refused, refused.contains("Required ingredients are missing."));
        assertTrue(refused, refused.contains("Player needs 1 XP levels."));
        assertFalse(refused, refused.contains("Ancient knowledge"));

        ItemStack lapis = TestHost.stack("minecraft:dye", 1);
        lapis.func_77964_b(4);
        // The lapis and cactus are added after the sword, so the lapis sits in slot 1, which must
        // be empty once apply uses it.
        Launcher.player.field_71071_by.func_70441_a(lapis);
        Launcher.player.field_71071_by.func_70441_a(TestHost.stack("minecraft:cactus", 1));
        Launcher.player.field_71068_ca = 3;
        assertTrue(run("ie_validate_held minecraft.sharpness.level_1").contains("valid for held item: true"));
        run("ie_apply_recipe minecraft.sharpness.level_1");
        ItemStack sword = Launcher.player.func_184614_ca();
        // The sword's only enchantment is at level 1, and three levels minus the one-level cost
        // leaves two.
        assertEquals(Integer.valueOf(1), EnchantmentHelper.func_82781_a(sword).values().iterator().next());
        assertEquals(2, Launcher.player.field_71068_ca);
        assertTrue(Launcher.player.field_71071_by.func_70301_a(1).func_190926_b());
        assertTrue(run("ie_bookshelf_scan").contains("Ancient Books found: 1"));
    }

    @Test
    public void slimeRecipesApplyWithSlimeInTheInventory() {
        // The boots already hold feather falling III and projectile protection II, so each recipe
        // raises one enchantment by a single level.
        TestHost.tableWithKnowledge("minecraft:feather_falling", "minecraft:projectile_protection");
        Launcher.player.func_70107_b(0.5, 64, 1.5);
        ItemStack boots = TestHost.stack("minecraft:diamond_boots", 1);
        Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
        enchantments.put(Enchantment.func_180305_b("feather_falling"), 3);
        enchantments.put(Enchantment.func_180305_b("projectile_protection"), 2);
        EnchantmentHelper.func_82782_a(enchantments, boots);
        Launcher.player.field_71071_by.func_70299_a(0, boots);
        ItemStack lapis = TestHost.stack("minecraft:dye", 7);
        lapis.func_77964_b(4);
        Launcher.player.field_71071_by.func_70299_a(1, lapis);
        Launcher.player.field_71071_by.func_70299_a(2, TestHost.stack("minecraft:slime", 2));
        Launcher.player.field_71068_ca = 7;
        run("ie_apply_recipe minecraft.feather_falling.level_4");
        run("ie_apply_recipe minecraft.projectile_protection.level_3");
        Map<Enchantment, Integer> applied = EnchantmentHelper.func_82781_a(Launcher.player.func_184614_ca());
        assertEquals(Integer.valueOf(4), applied.get(Enchantment.func_180305_b("feather_falling")));
        assertEquals(Integer.valueOf(3), applied.get(Enchantment.func_180305_b("projectile_protection")));
        // Both slime are gone after the two applies.
        assertTrue(Launcher.player.field_71071_by.func_70301_a(2).func_190926_b());
    }

    @Test
    public void bookConversionDiagnosticReadsTheHeldStack() {
        run("ie_give_ancient_book minecraft:smite");
        // The book given by the command is held, and the diagnostic reports it is not a vanilla
        // enchanted book.
        assertTrue(run("ie_debug_book_conversion").contains("reason=NOT_VANILLA_ENCHANTED_BOOK"));
    }

    @Test
    public void soundTestPlaysTheSoundInTheWorld() {
        assertTrue(run("ie_sound_test apply").contains("Played sound test: apply"));
        // Only the start of the last sound recorded in the world is compared.
        assertTrue(Launcher.world.playedSounds.get(Launcher.world.playedSounds.size() - 1).startsWith("immersiveenchanting:enchant_apply_success"));
    }

    @Test
    public void wrongArgumentsGiveUsageOrError() {
        // Too few arguments print the usage line and an unknown id prints an error; each output
        // ends in a newline.
        assertEquals("/ie_recipe_info <recipeId>\n", run("ie_recipe_info"));
        assertEquals("Unknown enchantment id: foo:bar\n", run("ie_give_ancient_book foo:bar"));
        assertEquals("/ie_compat_check <enchantmentA> <enchantmentB>\n", run("ie_compat_check x"));
    }
}
