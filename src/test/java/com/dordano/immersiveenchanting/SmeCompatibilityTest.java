/*
 * Starts a client with SoManyEnchantments loaded and checks how its enchantment tiers become
 * recipes. One test opens the enchanting table with a chestplate carrying Advanced Protection at a
 * chosen level and reads the recipe tree. The other reads recipe info and the progression,
 * compatibility and sync reports, then turns mod compatibility off and sees the progression links
 * drop to zero.
 */
package com.dordano.immersiveenchanting;

import static host.TestHost.run;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.List;

import host.ClientTestHost;
import host.Launcher;
import host.TestHost;
import host.WorldTestHost;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.relauncher.Side;
import org.junit.BeforeClass;
import org.junit.Test;

/** SoManyEnchantments present: its tiers chain into recipes, the reports see them, the table hides what waits. */
public class SmeCompatibilityTest {
    @BeforeClass
    public static void startClient() throws Exception {
        TestHost.start(Side.CLIENT, "somanyenchantments");
    }

    /** The enchanting table's tree for a chestplate holding Advanced Protection at the level. */
    private static List<String> treeForChestplateWithAdvancedProtection(int level) {
        // The helper runs twice in one test, so each call closes the previous screen and clears
        // the inventory before reopening the table.
        if (ClientTestHost.screen() != null) {
            Launcher.clientPlayer.func_71053_j();
        }
        TestHost.clearInventory();
        TestHost.tableWithKnowledge("somanyenchantments:supremeprotection");
        ItemStack chestplate = TestHost.stack("minecraft:diamond_chestplate", 1);
        chestplate.func_77966_a(Enchantment.func_180305_b("somanyenchantments:advancedprotection"), level);
        Launcher.player.field_71071_by.func_70299_a(0, chestplate);
        Launcher.rightClickBlock(TestHost.TABLE);
        // The chestplate goes from hotbar slot 0, container slot 40, into the target slot 0.
        ClientTestHost.moveStack(40, 0);
        return ClientTestHost.treeRecipes();
    }

    @Test
    public void supremeProtectionStaysHiddenUntilAdvancedProtectionIsAtItsPrerequisiteLevel() {
        // Level 3 is below the prerequisite and level 4 meets it, matching the advanced protection
        // IV ingredient shown in the recipe info.
        assertFalse(treeForChestplateWithAdvancedProtection(3).contains("somanyenchantments.supremeprotection.level_1"));
        assertTrue(treeForChestplateWithAdvancedProtection(4).contains("somanyenchantments.supremeprotection.level_1"));
    }

    @Test
    public void recipesAndReportsFollowTheProgressionAndTheSupremeProtectionBranch() throws IOException {
        String supremeOne = run("ie_recipe_info somanyenchantments.supremeprotection.level_1");
        assertTrue(supremeOne, supremeOne.contains("- somanyenchantments:advancedprotection level 4, consume=true"));
        assertTrue(run("ie_recipe_info somanyenchantments.supremeprotection.level_10").contains("Target: somanyenchantments:supremeprotection level 10"));
        String advanced = run("ie_recipe_info somanyenchantments.advancedsharpness.level_1");
        assertTrue(advanced, advanced.contains("- minecraft:sharpness level 5, consume=true"));

        String progression = run("ie_sme_progression_report");
        assertTrue(progression, progression.contains("SME progression links detected: 31"));
        assertTrue(progression.contains("- minecraft:sharpness 5 -> somanyenchantments:advancedsharpness 1 (base_to_advanced)"));
        assertTrue(progression.contains("- somanyenchantments:advancedprotection 4 -> somanyenchantments:supremeprotection generated hidden JSON/default I-X"));
        String compat = run("ie_mod_compat_report");
        assertTrue(compat, compat.contains("- So Many Enchantments (somanyenchantments): detected=true"));
        assertTrue(compat.contains("Active progression providers: somanyenchantments"));
        assertTrue(run("ie_recipe_sync_report").contains("Generated hidden recipes on disk: 10"));

        // With compatibility off, the same report finds no progression links.
        WorldTestHost.option("modCompatibilityEnabled", false);
        assertTrue(run("ie_sme_progression_report").contains("SME progression links detected: 0"));
    }
}
