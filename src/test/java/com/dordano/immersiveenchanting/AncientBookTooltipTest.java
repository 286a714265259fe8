/*
 * Checks an ancient book's tooltip by putting the book in the first bookshelf slot, opening the
 * shelf screen, and drawing one frame with the mouse over that slot. It then reads the last
 * tooltip the GUI utilities drew. With five enchantments, the collapsed tooltip names four and
 * adds a count line, while holding left shift lists all five.
 */
package com.dordano.immersiveenchanting;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import host.ClientTestHost;
import host.Launcher;
import host.TestHost;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraftforge.fml.client.config.GuiUtils;
import net.minecraftforge.fml.relauncher.Side;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** An ancient book's tooltip, shown while the mouse is over it in the bookshelf screen. */
public class AncientBookTooltipTest {
    /**
     * The formatting prefix expected in front of each enchantment line.
     */
    private static final String GOLD = "\u00a76";

    @BeforeClass
    public static void startClient() throws Exception {
        TestHost.start(Side.CLIENT);
    }

    @After
    public void releaseShift() {
        // Shift is set on the keyboard state directly, so it is released after every test to keep
        // it from reaching the next one.
        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, false);
    }

    /** Puts a book of these enchantments in the bookshelf's first slot and hovers it in the screen. */
    private static List<String> tooltipOfBook(String... enchantments) {
        // Closing first lets the right click open a new shelf screen that shows the book just
        // stored.
        if (ClientTestHost.screen() != null) {
            Launcher.clientPlayer.func_71053_j();
        }
        TestHost.tableWithKnowledge().func_70299_a(0, TestHost.ancientBook(enchantments));
        Launcher.rightClickBlock(TestHost.SHELF);
        GuiContainer screen = (GuiContainer) ClientTestHost.screen();
        int left = ClientTestHost.<Integer>field(screen, "field_147003_i");
        int top = ClientTestHost.<Integer>field(screen, "field_147009_r");
        // The first shelf slot sits at (35, 20) inside the container, so adding 8 to each
        // coordinate aims at the middle of its 16-pixel square.
        Launcher.draw(left + 35 + 8, top + 20 + 8);
        return GuiUtils.lastTooltip;
    }

    @Test
    public void tooltipNamesTheFirstFourEnchantmentsAndCountsTheRest() {
        // Five enchantments go in and four are named, so 5 - 4 gives the count of 1 on the last
        // line.
        assertEquals(Arrays.asList("Ancient Book", GOLD + "Knowledge of Sharpness", GOLD + "Knowledge of Smite",
                GOLD + "Knowledge of Unbreaking", GOLD + "Knowledge of Efficiency", "\u00a77+1 more"),
                tooltipOfBook("minecraft:sharpness", "minecraft:smite", "minecraft:unbreaking", "minecraft:efficiency",
                        "minecraft:fortune"));
    }

    @Test
    public void leftShiftExpandsTheTooltipToEveryEnchantment() {
        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, true);
        assertEquals(Arrays.asList("Ancient Book", GOLD + "Knowledge of Sharpness", GOLD + "Knowledge of Smite",
                GOLD + "Knowledge of Unbreaking", GOLD + "Knowledge of Efficiency", GOLD + "Knowledge of Fortune"),
                tooltipOfBook("minecraft:sharpness", "minecraft:smite", "minecraft:unbreaking", "minecraft:efficiency",
                        "minecraft:fortune"));
    }
}
