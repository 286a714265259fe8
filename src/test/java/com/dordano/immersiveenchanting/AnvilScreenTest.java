/*
 * Drives the reworked anvil through the client test host. A class setup starts a client and places
 * an anvil block. Each test fills hotbar slots, right-clicks the anvil and moves the stacks into
 * the container. It then checks the server-side container's cost, the result taken and the levels
 * left. After every test any open screen is closed and all three anvil options are switched back
 * on, so a test that turns them off cannot carry that into the next.
 */
package com.dordano.immersiveenchanting;

import static host.ClientTestHost.clickSlot;
import static host.ClientTestHost.moveStack;
import static host.ClientTestHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import com.dordano.immersiveenchanting.client.gui.GuiAnvilRework;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.container.ContainerAnvilRework;

import host.ClientTestHost;
import host.Launcher;
import host.TestHost;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.ContainerRepair;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.relauncher.Side;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** The reworked anvil (GUI 3) that right-clicking an anvil opens while an anvil option is on. */
public class AnvilScreenTest {
    /**
     * The anvil's fixed position: setup places the block here and every open right-clicks it.
     */
    private static final BlockPos ANVIL = new BlockPos(0, 64, 2);
    /** Container slots: 0 the item, 1 the material, 2 the result, 30-38 the hotbar. */
    private static final int HOTBAR = 30;

    @BeforeClass
    public static void startClient() throws Exception {
        TestHost.start(Side.CLIENT);
        // Placed once for the whole class, so all tests share this one anvil.
        Launcher.setBlock(ANVIL, Blocks.field_150467_bQ);
    }

    @Before
    public void emptyHandsWithLevels() {
        TestHost.clearInventory();
        // Each test starts from ten levels, so a cost of one leaves nine and a cost of three
        // leaves seven, as the tests assert.
        Launcher.player.field_71068_ca = 10;
    }

    @After
    public void closeScreen() {
        if (screen() != null) {
            Launcher.clientPlayer.func_71053_j();
        }
        // Without this reset, the test that saves the options as false would leave later tests
        // facing the vanilla container.
        anvilOptions("true");
    }

    private static void anvilOptions(String value) {
        Map<String, String> options = new HashMap<>();
        // The same value goes to all three options, each key prefixed with "Anvil."; a failed save
        // fails the calling test here.
        for (String key : new String[] {"reworkEnchantedItemMaterialRepair", "flatAnvilRenameCost", "restrictOrdinaryAnvilEnchantmentTransfer"}) {
            options.put("Anvil." + key, value);
        }
        assertTrue(ImmersiveEnchantingBackportConfig.saveGuiSnapshot(options, false).isSuccess());
    }

    private static ContainerAnvilRework serverAnvil() {
        // The cast throws if the open container is not the reworked one, so a wrong container
        // shows up as a test failure.
        return (ContainerAnvilRework) Launcher.player.field_71070_bA;
    }

    /**
     * Inventory slots 0 and 1 appear at container slots 30 and 31 once the anvil is open, which is
     * why they are moved from HOTBAR and HOTBAR + 1 into the item and material slots.
     */
    private static void open(ItemStack left, ItemStack right) {
        Launcher.player.field_71071_by.func_70299_a(0, left);
        Launcher.player.field_71071_by.func_70299_a(1, right);
        Launcher.rightClickBlock(ANVIL);
        moveStack(HOTBAR, 0);
        // Only a non-empty material is moved, so a rename with no material leaves slot 1 of the
        // anvil empty.
        if (!right.func_190926_b()) {
            moveStack(HOTBAR + 1, 1);
        }
    }

    /** A diamond sword with prior repair work, which the vanilla anvil charges on top. */
    private static ItemStack workedSword() {
        ItemStack sword = TestHost.stack("minecraft:diamond_sword", 1);
        // A nonzero value makes any charge for prior work visible: the rename test's cost of
        // exactly one shows that nothing was added for it.
        sword.func_82841_c(3);
        return sword;
    }

    @Test
    public void renameCostsOneLevel() {
        open(workedSword(), ItemStack.field_190927_a);
        assertTrue(screen() instanceof GuiAnvilRework);
        // The screen's left and top offsets are read by reflection, so the click at (70, 28) from
        // that corner lands on the name field whatever the window size.
        int left = ClientTestHost.<Integer>field(screen(), "field_147003_i");
        int top = ClientTestHost.<Integer>field(screen(), "field_147009_r");
        Launcher.click(left + 70, top + 28, 0);
        // Thirteen backspaces clear the field's current text, so "Blade" becomes the whole new
        // name.
        for (int i = 0; i < 13; i++) {
            Launcher.type("", Keyboard.KEY_BACK);
        }
        Launcher.type("Blade", Keyboard.KEY_NONE);
        // The worked sword is renamed for one level, with no prior-work charge added; taking the
        // result then leaves 10 - 1 = 9 levels.
        assertEquals(1, serverAnvil().field_82854_e);
        // The name is read from the stack the player holds after clicking the result slot.
        clickSlot(2, 0);
        assertEquals("Blade", Launcher.player.field_71071_by.func_70445_o().func_82833_r());
        assertEquals(9, Launcher.player.field_71068_ca);
    }

    @Test
    public void enchantedItemsRepairAQuarterPerMaterialForALevelEach() {
        ItemStack sword = workedSword();
        sword.func_77966_a(Enchantment.func_180305_b("sharpness"), 1);
        sword.func_77964_b(1000);
        open(sword, TestHost.stack("minecraft:diamond", 5));
        // 1561 / 4 = 390 a diamond: 1000 -> 610 -> 220 -> 0 takes three.
        assertEquals(3, serverAnvil().field_82854_e);
        // Taking the repaired sword leaves it fully repaired, uses three of the five diamonds (two
        // stay in slot 1) and takes one level per diamond: 10 - 3 = 7.
        clickSlot(2, 0);
        assertEquals(0, Launcher.player.field_71071_by.func_70445_o().func_77952_i());
        assertEquals(7, Launcher.player.field_71068_ca);
        assertEquals(2, serverAnvil().func_75139_a(1).func_75211_c().func_190916_E());
    }

    @Test
    public void enchantmentsDoNotPassBetweenOrdinaryItemsAndTheOptionsOffLeaveTheVanillaAnvil() {
        ItemStack donor = TestHost.stack("minecraft:diamond_sword", 1);
        donor.func_77966_a(Enchantment.func_180305_b("sharpness"), 3);
        open(TestHost.stack("minecraft:diamond_sword", 1), donor);
        // An empty result slot shows that the donor's Sharpness III does not pass to the plain
        // sword while the options are on.
        assertTrue(serverAnvil().func_75139_a(2).func_75211_c().func_190926_b());
        // Closing the screen and right-clicking again opens a new container under the changed
        // options; it must be the vanilla ContainerRepair and not the rework.
        anvilOptions("false");
        Launcher.clientPlayer.func_71053_j();
        Launcher.rightClickBlock(ANVIL);
        assertTrue(Launcher.player.field_71070_bA instanceof ContainerRepair);
        assertFalse(Launcher.player.field_71070_bA instanceof ContainerAnvilRework);
    }
}
