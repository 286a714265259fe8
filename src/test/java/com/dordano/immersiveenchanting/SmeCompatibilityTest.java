package com.dordano.immersiveenchanting;

import static host.TestHost.run;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import host.TestHost;
import host.WorldTestHost;
import net.minecraftforge.fml.relauncher.Side;
import org.junit.BeforeClass;
import org.junit.Test;

/** The server with SoManyEnchantments present: its tiers chain into recipes, and the reports see them. */
public class SmeCompatibilityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestHost.start(Side.SERVER, "somanyenchantments");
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

        WorldTestHost.option("modCompatibilityEnabled", false);
        assertTrue(run("ie_sme_progression_report").contains("SME progression links detected: 0"));
    }
}
