/*
 * Exercises the ancient bookshelf screen and its tile through a client test host. Each test starts
 * with the shelf screen open beside a table, and a Smite ancient book, a plain book and a diamond
 * in hotbar indexes 0-2. The tests cover which items the shelf slots accept, shift-click transfer
 * in both directions, what a broken shelf drops, and that the shelf's books decide which recipes
 * the table offers.
 */
package com.dordano.immersiveenchanting;

import static host.ClientTestHost.moveStack;
import static host.ClientTestHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import com.dordano.immersiveenchanting.client.gui.GuiAncientBookshelf;
import com.dordano.immersiveenchanting.container.ContainerAncientBookshelf;
import com.dordano.immersiveenchanting.item.AncientBookHelper;
import com.dordano.immersiveenchanting.tile.TileEntityAncientBookshelf;

import host.ClientTestHost;
import host.Launcher;
import host.TestHost;
import host.WorldTestHost;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.relauncher.Side;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** The ancient bookshelf (GUI 2) opened by right-clicking it, and its books at a table beside it. */
public class AncientBookshelfScreenTest {
    /** Container slots: 0-5 the shelf, 33-41 the hotbar. */
    private static final int HOTBAR = 33;

    /**
     * The tile returned by the setup, read directly to see where stacks ended up.
     */
    private TileEntityAncientBookshelf shelf;

    @BeforeClass
    public static void startClient() throws Exception {
        TestHost.start(Side.CLIENT);
    }

    @Before
    public void openAnEmptyShelfBesideATable() {
        // Closes any screen left by a previous test, so the right click below opens a fresh shelf
        // container.
        if (screen() != null) {
            Launcher.clientPlayer.func_71053_j();
        }
        TestHost.clearInventory();
        shelf = TestHost.tableWithKnowledge();
        Launcher.player.field_71071_by.func_70299_a(0, TestHost.ancientBook("minecraft:smite"));
        Launcher.player.field_71071_by.func_70299_a(1, TestHost.stack("minecraft:book", 1));
        Launcher.player.field_71071_by.func_70299_a(2, TestHost.stack("minecraft:diamond", 1));
        Launcher.rightClickBlock(TestHost.SHELF);
    }

    @Test
    public void rightClickOpensTheShelf() {
        assertTrue(Launcher.player.field_71070_bA instanceof ContainerAncientBookshelf);
        assertTrue(screen() instanceof GuiAncientBookshelf);
    }

    @Test
    public void theShelfTakesAncientAndPlainBooksOnly() {
        moveStack(HOTBAR, 0);
        moveStack(HOTBAR + 1, 1);
        // The diamond fails the shelf's item check, so it stays on the cursor and shelf slot 2
        // stays empty, as the last two asserts show.
        moveStack(HOTBAR + 2, 2);
        assertTrue(AncientBookHelper.isAncientBook(shelf.func_70301_a(0)));
        assertEquals(Items.field_151122_aG, shelf.func_70301_a(1).func_77973_b());
        assertTrue(shelf.func_70301_a(2).func_190926_b());
        assertEquals("minecraft:diamond", Launcher.player.field_71071_by.func_70445_o().func_77973_b().getRegistryName().toString());
    }

    @Test
    public void shiftClickMovesABookIntoTheShelfAndBackOut() {
        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, true);
        try {
            // Hotbar slot 33 lies outside 0-5, so the quick move tries the shelf slots from slot 0
            // and the book lands there.
            ClientTestHost.clickSlot(HOTBAR, 0);
            assertTrue(AncientBookHelper.isAncientBook(shelf.func_70301_a(0)));
            // Moving back out of slot 0 fills 6-41 starting from the hotbar end, so the test only
            // asks that some player slot holds the book.
            ClientTestHost.clickSlot(0, 0);
        } finally {
            // Released in finally, so a failed assert still leaves shift up for later tests.
            Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, false);
        }
        assertTrue(shelf.func_70301_a(0).func_190926_b());
        assertTrue(IntStream.range(0, 36).anyMatch(i -> AncientBookHelper.isAncientBook(Launcher.player.field_71071_by.func_70301_a(i))));
    }

    @Test
    public void aBrokenShelfSpillsItsBooks() {
        // Written straight into the tile, without going through the screen.
        shelf.func_70299_a(3, TestHost.ancientBook("minecraft:sharpness"));
        assertTrue(Launcher.breakBlock(TestHost.SHELF));
        List<ItemStack> spilled = WorldTestHost.itemsAround(TestHost.SHELF);
        assertTrue(spilled.stream().anyMatch(AncientBookHelper::isAncientBook));
    }

    @Test
    public void itsBooksUnlockRecipesAtTheTable() {
        moveStack(HOTBAR, 0);
        Launcher.clientPlayer.func_71053_j();
        Launcher.player.field_71071_by.func_70299_a(0, TestHost.stack("minecraft:diamond_sword", 1));
        Launcher.rightClickBlock(TestHost.TABLE);
        moveStack(40, 0);
        assertTrue(ClientTestHost.treeRecipes().contains("minecraft.smite.level_1"));
        // Splitting each id on dots and taking the second part gives the enchantment. One distinct
        // value means the single Smite book unlocked only Smite recipes.
        assertEquals(1, ClientTestHost.treeRecipes().stream().map(id -> id.split("\\.")[1]).distinct().count());
    }
}
