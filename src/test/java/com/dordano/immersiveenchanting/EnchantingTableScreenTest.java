/*
 * Exercises the enchanting table screen end to end on a client. Before each test, any screen left
 * open is closed and the inventory is cleared. The table is given knowledge of sharpness and
 * unbreaking, the hotbar gets a diamond sword, the lapis stack, a cactus and an iron block, the
 * player has five levels, and the table is right-clicked. Tests then move stacks into the
 * container, read the recipe tree or list, and click nodes and buttons. They check the server
 * container's selected recipe, the target's enchantments, the materials and levels used, and the
 * apply status and sound.
 */
package com.dordano.immersiveenchanting;

import static host.ClientTestHost.clickButton;
import static host.ClientTestHost.clickTreeNode;
import static host.ClientTestHost.moveStack;
import static host.ClientTestHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import com.dordano.immersiveenchanting.client.gui.GuiImmersiveEnchanting;
import com.dordano.immersiveenchanting.client.gui.tree.RLEnchantedBooksIconResolver112;
import com.dordano.immersiveenchanting.container.ContainerImmersiveEnchanting;
import com.dordano.immersiveenchanting.sound.ModSounds;

import host.ClientTestHost;
import host.Launcher;
import host.TestHost;
import host.WorldTestHost;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.relauncher.Side;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** The enchanting table screen (GUI 1), in client mode, as the player uses it. */
public class EnchantingTableScreenTest {
    /** Container slots: 0 the target, 1-8 the materials, 40-48 the hotbar. */
    private static final int TARGET = 0;
    /**
     * Inventory slot n sits at container slot 40 + n, so HOTBAR + 1 is the lapis and HOTBAR + 5
     * the pickaxe placed by one test.
     */
    private static final int HOTBAR = 40;

    @BeforeClass
    public static void startClient() throws Exception {
        TestHost.start(Side.CLIENT);
    }

    @Before
    public void openTableWithSwordAndMaterials() {
        // A screen left open by the previous test is closed first, so the right-click at the end
        // opens a fresh container.
        if (screen() != null) {
            Launcher.clientPlayer.func_71053_j();
        }
        TestHost.clearInventory();
        TestHost.tableWithKnowledge("minecraft:sharpness", "minecraft:unbreaking");
        Launcher.player.field_71071_by.func_70299_a(0, TestHost.stack("minecraft:diamond_sword", 1));
        ItemStack lapis = TestHost.stack("minecraft:dye", 2);
        lapis.func_77964_b(4);
        Launcher.player.field_71071_by.func_70299_a(1, lapis);
        Launcher.player.field_71071_by.func_70299_a(2, TestHost.stack("minecraft:cactus", 1));
        Launcher.player.field_71071_by.func_70299_a(3, TestHost.stack("minecraft:iron_block", 1));
        Launcher.player.field_71068_ca = 5;
        Launcher.rightClickBlock(TestHost.TABLE);
    }

    private static GuiImmersiveEnchanting gui() {
        return (GuiImmersiveEnchanting) screen();
    }

    private static ContainerImmersiveEnchanting serverContainer() {
        return (ContainerImmersiveEnchanting) Launcher.player.field_71070_bA;
    }

    private static void putTargetAndMaterials() {
        // The sword goes from hotbar 0 to the target slot, and hotbar 1 to 3 (lapis, cactus, iron
        // block) go to material slots 1 to 3.
        moveStack(HOTBAR, TARGET);
        for (int slot = 1; slot <= 3; slot++) {
            moveStack(HOTBAR + slot, slot);
        }
    }

    private static Map<Enchantment, Integer> targetEnchantments() {
        // Read from the server container's target slot, so the result reflects what the server
        // applied, not what the screen shows.
        return EnchantmentHelper.func_82781_a(serverContainer().func_75139_a(TARGET).func_75211_c());
    }

    @Test
    public void rightClickOpensTheContainerAndTheScreen() {
        assertTrue(Launcher.player.field_71070_bA instanceof ContainerImmersiveEnchanting);
        assertTrue(screen() instanceof GuiImmersiveEnchanting);
    }

    @Test
    public void treeShowsTheRecipesTheItemMayTake() {
        putTargetAndMaterials();
        // Sharpness and unbreaking recipes are offered from the table's knowledge; smite and
        // efficiency are not among the enchantments the table knows.
        assertTrue(ClientTestHost.treeRecipes().contains("minecraft.sharpness.level_5"));
        assertTrue(ClientTestHost.treeRecipes().contains("minecraft.unbreaking.level_1"));
        assertFalse(ClientTestHost.treeRecipes().contains("minecraft.smite.level_1"));
        assertFalse(ClientTestHost.treeRecipes().contains("minecraft.efficiency.level_1"));
    }

    @Test
    public void aResourcePackIconMapOfTheWrongShapeLeavesTheTreeShowing() throws Exception {
        // A file on the test class path comes before the mod's own, as a resource pack's does.
        File testClasses = new File(EnchantingTableScreenTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File map = new File(testClasses, "assets/immersiveenchanting/citmaps/rl_enchanted_books.json");
        map.getParentFile().mkdirs();
        // Maps an enchantment to a plain string, which the test treats as the wrong shape; the
        // tree must still list sharpness V.
        Files.write(map.toPath(), "{\"minecraft:sharpness\": \"sharpness\"}".getBytes(StandardCharsets.UTF_8));
        // The map is read at the first lookup of a game; this one starts with the pack in place.
        Field mapping = RLEnchantedBooksIconResolver112.class.getDeclaredField("mapping");
        mapping.setAccessible(true);
        // Setting the static field to null drops any map cached by an earlier test in this client.
        mapping.set(null, null);
        try {
            putTargetAndMaterials();
            assertTrue(ClientTestHost.treeRecipes().contains("minecraft.sharpness.level_5"));
        } finally {
            // Deleted in finally so the malformed map never stays on the class path after this
            // test.
            map.delete();
        }
    }

    @Test
    public void clickingANodeSelectsItsRecipeOnTheServer() {
        putTargetAndMaterials();
        clickTreeNode("minecraft.unbreaking.level_1");
        // The selection is read from the server container, so the node click must reach the
        // server, not only change the screen.
        assertEquals("minecraft.unbreaking.level_1", serverContainer().getSelectedRecipe().recipeId);
    }

    @Test
    public void applyEnchantsTheTargetAndTakesIngredientsAndLevels() {
        putTargetAndMaterials();
        clickTreeNode("minecraft.sharpness.level_1");
        clickButton("Apply");
        assertEquals(Integer.valueOf(1), targetEnchantments().get(Enchantment.func_180305_b("sharpness")));
        assertEquals(4, Launcher.player.field_71068_ca);
        assertTrue(serverContainer().func_75139_a(2).func_75211_c().func_190926_b());
        assertEquals(1, serverContainer().func_75139_a(1).func_75211_c().func_190916_E());
        assertEquals(1, ((ContainerImmersiveEnchanting) gui().field_147002_h).getApplyStatus());
        assertEquals(ModSounds.ENCHANT_APPLY_SUCCESS.func_187503_a(),
                Launcher.minecraft.func_147118_V().played.get(Launcher.minecraft.func_147118_V().played.size() - 1).func_147650_b());
    }

    @Test
    public void anUnpaidRecipeStaysUnappliedWithTheReasonShown() {
        // With no levels the apply is refused: the target gets no enchantment, the status is 2 and
        // "Needs XP" is drawn.
        Launcher.player.field_71068_ca = 0;
        putTargetAndMaterials();
        clickTreeNode("minecraft.sharpness.level_1");
        clickButton("Apply");
        assertTrue(targetEnchantments().isEmpty());
        assertEquals(2, ((ContainerImmersiveEnchanting) gui().field_147002_h).getApplyStatus());
        assertTrue(Launcher.draw(0, 0).contains("Needs XP"));
    }

    @Test
    public void applyUsesTheSelectedRecipeAfterTheTargetChanges() {
        moveStack(HOTBAR + 3, 3);
        moveStack(HOTBAR + 1, 1);
        Launcher.player.field_71071_by.func_70299_a(5, TestHost.stack("minecraft:diamond_pickaxe", 1));
        Launcher.tick();
        moveStack(HOTBAR + 5, TARGET);
        clickTreeNode("minecraft.unbreaking.level_1");
        // The sword is swapped in for the pickaxe in one click, so the selection stays on the screen.
        moveStack(HOTBAR, TARGET);
        // Puts the pickaxe, now held after the swap, into hotbar slot 0, which the sword left
        // empty.
        ClientTestHost.clickSlot(HOTBAR, 0);
        clickButton("Apply");
        assertEquals(Integer.valueOf(1), targetEnchantments().get(Enchantment.func_180305_b("unbreaking")));
    }

    @Test
    public void withMendingOffTheTableDoesNotOfferTheMendingRecipe() throws Exception {
        putTargetAndMaterials();
        clickButton("Recipe List");
        Launcher.type("mending", Keyboard.KEY_NONE);
        assertTrue(Launcher.draw(0, 0).contains("Mending"));
        WorldTestHost.option("enableMending", false);
        try {
            // After one tick with Mending off, the list no longer draws the entry; finally
            // restores the defaults, since the @Before setup does not.
            Launcher.tick();
            assertFalse(Launcher.draw(0, 0).contains("Mending"));
        } finally {
            WorldTestHost.defaultOptions();
        }
    }

    @Test
    public void listModeSearchFindsARecipeByName() {
        putTargetAndMaterials();
        clickButton("Recipe List");
        Launcher.type("unbreaking ii", Keyboard.KEY_NONE);
        int left = gui().getGuiLeft();
        int top = gui().getGuiTop();
        // Clicks at (20, 45) from the screen's corner, where the first search result sits; the
        // selection becomes unbreaking level 2 from the text "unbreaking ii".
        Launcher.click(left + 20, top + 45, 0);
        assertEquals("minecraft.unbreaking.level_2", serverContainer().getSelectedRecipe().recipeId);
    }
}
