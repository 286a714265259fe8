/*
 * Drives the ancient book operations screen in a client test host. Each test starts from a table
 * that knows Sharpness, opens the operations screen through its Ancient Books button and moves a
 * Sharpness ancient book into the source slot, with the player at 20 levels. Buttons are clicked
 * on the client screen, while results are read from the server player's open container and level.
 * Costs show up as level changes: replication takes 10 levels and a Smite transmutation takes 5.
 */
package com.dordano.immersiveenchanting;

import static host.ClientTestHost.button;
import static host.ClientTestHost.clickButton;
import static host.ClientTestHost.moveStack;
import static host.ClientTestHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.dordano.immersiveenchanting.client.gui.GuiAncientBookOperations;
import com.dordano.immersiveenchanting.client.gui.GuiImmersiveEnchanting;
import com.dordano.immersiveenchanting.container.ContainerAncientBookOperations;
import com.dordano.immersiveenchanting.container.ContainerImmersiveEnchanting;
import com.dordano.immersiveenchanting.item.AncientBookHelper;
import com.dordano.immersiveenchanting.item.ModItems;

import host.ClientTestHost;
import host.Launcher;
import host.TestHost;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The ancient book operations screen (GUI 4), reached from the table's Ancient Books button. */
public class AncientBookOperationsScreenTest {
    /** Container slots: 0 the source book, 1-4 the materials, 5 the output, 33-41 the hotbar. */
    private static final int SOURCE = 0;
    private static final int OUTPUT = 5;
    /**
     * The hotbar follows the six operation slots and 27 main inventory slots (6 + 27 = 33), so
     * HOTBAR + n is player hotbar index n.
     */
    private static final int HOTBAR = 33;

    @BeforeClass
    public static void startClient() throws Exception {
        TestHost.start(Side.CLIENT);
    }

    @Before
    public void openOperationsWithASharpnessBook() {
        // Closes any screen a previous test left open, so the right click below opens a fresh
        // container.
        if (screen() != null) {
            Launcher.clientPlayer.func_71053_j();
        }
        TestHost.clearInventory();
        TestHost.tableWithKnowledge("minecraft:sharpness");
        // Inventory index 0 is the first hotbar slot, which is why the setup then moves container
        // slot HOTBAR into the source.
        Launcher.player.field_71071_by.func_70299_a(0, TestHost.ancientBook("minecraft:sharpness"));
        Launcher.player.field_71068_ca = 20;
        Launcher.rightClickBlock(TestHost.TABLE);
        clickButton("Ancient Books");
        moveStack(HOTBAR, SOURCE);
    }

    private static ContainerAncientBookOperations serverContainer() {
        return (ContainerAncientBookOperations) Launcher.player.field_71070_bA;
    }

    /**
     * Writes the stack to hotbar index 1 on the server player, lets one tick pass, then moves it
     * from container slot HOTBAR + 1 into material slot 1.
     */
    private static void materials(String item, int count) {
        Launcher.player.field_71071_by.func_70299_a(1, TestHost.stack(item, count));
        Launcher.tick();
        moveStack(HOTBAR + 1, 1);
    }

    @Test
    public void replicationPaysAndKeepsTheSource() {
        materials("minecraft:writable_book", 1);
        clickButton("Replicate");
        ItemStack replica = serverContainer().func_75139_a(OUTPUT).func_75211_c();
        assertTrue(AncientBookHelper.isReplicated(replica));
        assertEquals(new ResourceLocation("minecraft:sharpness"), AncientBookHelper.getTomeEnchantmentId(replica));
        assertEquals(ModItems.ANCIENT_BOOK, serverContainer().func_75139_a(SOURCE).func_75211_c().func_77973_b());
        assertTrue(serverContainer().func_75139_a(1).func_75211_c().func_190926_b());
        // 20 levels before and 10 after, so replication cost 10 levels, while the source book
        // stayed in place.
        assertEquals(10, Launcher.player.field_71068_ca);
    }

    @Test
    public void transmutationAlongTheSelectedRouteConsumesTheSource() {
        materials("minecraft:bone_block", 9);
        // The Smite route is selected before Transmute is clicked, so the transmutation follows
        // that route.
        clickButton("Smite");
        clickButton("Transmute");
        assertTrue(serverContainer().func_75139_a(SOURCE).func_75211_c().func_190926_b());
        ItemStack book = serverContainer().func_75139_a(OUTPUT).func_75211_c();
        assertEquals(Collections.singletonList(new ResourceLocation("minecraft:smite")), AncientBookHelper.getTomeEnchantments(book));
        // 20 - 15 = 5 levels spent, and the emptied source slot shows the Sharpness book itself
        // was used up.
        assertEquals(15, Launcher.player.field_71068_ca);
    }

    @Test
    public void anOperationThatCannotBePaidStaysDisabledWithItsReason() {
        // No materials are placed in this test, so both buttons must stay off and the drawn screen
        // must name the missing materials.
        clickButton("Smite");
        assertFalse(button("Transmute").field_146124_l);
        assertFalse(button("Replicate").field_146124_l);
        assertTrue(Launcher.draw(0, 0).contains("Availability: Missing required materials."));
    }

    /** The labels of the route buttons on the page shown. */
    private static List<String> routeLabels() {
        List<String> labels = new ArrayList<>();
        for (GuiButton button : ClientTestHost.<List<GuiButton>>field(screen(), "field_146292_n")) {
            // Button ids from 20 up are route buttons, and the visibility check keeps only those
            // on the page now shown.
            if (button.field_146127_k >= 20 && button.field_146125_m) {
                labels.add(button.field_146126_j);
            }
        }
        return labels;
    }

    @Test
    public void routePagesShowTheFurtherRoutes() {
        // Sharpness offers four routes here: three on the first page and one on the next.
        assertEquals(Arrays.asList("> Bane of ...", "Mending", "Smite"), routeLabels());
        clickButton(">");
        assertEquals(Collections.singletonList("> Unbreaking"), routeLabels());
    }

    @Test
    public void backReturnsToTheEnchantingTable() {
        assertTrue(screen() instanceof GuiAncientBookOperations);
        clickButton("Back");
        assertTrue(screen() instanceof GuiImmersiveEnchanting);
        // Both the client screen and the server container must switch back to the table.
        assertTrue(Launcher.player.field_71070_bA instanceof ContainerImmersiveEnchanting);
    }
}
