package com.dordano.immersiveenchanting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import com.dordano.immersiveenchanting.client.gui.GuiAncientBookOperations;
import com.dordano.immersiveenchanting.client.gui.GuiAncientBookshelf;
import com.dordano.immersiveenchanting.client.gui.tree.Canvas112;
import com.dordano.immersiveenchanting.client.gui.tree.TreeViewport;
import com.dordano.immersiveenchanting.item.ModItems;
import com.dordano.immersiveenchanting.sound.ModSounds;

import host.ClientTestHost;
import host.Launcher;
import host.TestHost;
import net.minecraft.item.ItemStack;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.fml.relauncher.Side;
import org.junit.BeforeClass;
import org.junit.Test;

/** The mod's assets as the client reads them: textures the screens bind, names and sounds. */
public class ClientResourcesTest {
    @BeforeClass
    public static void startClient() throws Exception {
        TestHost.start(Side.CLIENT);
    }

    @Test
    public void everyTextureTheScreensBindExists() {
        TestHost.clearInventory();
        TestHost.tableWithKnowledge("minecraft:sharpness", "minecraft:unbreaking");
        Launcher.rightClickBlock(TestHost.SHELF);
        assertTrue(ClientTestHost.screen() instanceof GuiAncientBookshelf);
        Launcher.draw(0, 0);
        Launcher.clientPlayer.func_71053_j();

        Launcher.player.field_71071_by.func_70299_a(0, TestHost.stack("minecraft:diamond_sword", 1));
        Launcher.rightClickBlock(TestHost.TABLE);
        ClientTestHost.moveStack(40, 0);
        // The node is clicked into the middle of the tree's viewport, and drawn hovered there.
        ClientTestHost.clickTreeNode("minecraft.sharpness.level_1");
        TreeViewport viewport = ClientTestHost.<Canvas112>field(ClientTestHost.screen(), "debugCanvas").getViewport();
        Launcher.draw(viewport.getX() + viewport.getWidth() / 2, viewport.getY() + viewport.getHeight() / 2);

        ClientTestHost.clickButton("Ancient Books");
        assertTrue(ClientTestHost.screen() instanceof GuiAncientBookOperations);
        Launcher.draw(0, 0);
        assertEquals(Collections.emptySet(), Launcher.minecraft.func_110434_K().missing);
    }

    @Test
    public void theLangFileNamesTheItemsAndCommandFailures() {
        for (ItemStack stack : new ItemStack[] {new ItemStack(ModItems.ANCIENT_BOOK), new ItemStack(ModItems.ANCIENT_BOOKSHELF)}) {
            assertTrue(I18n.func_94522_b(stack.func_77973_b().func_77667_c(stack) + ".name"));
        }
        assertTrue(I18n.func_94522_b("commands.immersiveenchanting.generate_recipes.failed"));
        assertTrue(I18n.func_94522_b("commands.immersiveenchanting.enchants_dump.failed"));
    }

    @Test
    public void soundsJsonListsEverySoundEvent() {
        for (SoundEvent sound : new SoundEvent[] {ModSounds.NODE_HOVER, ModSounds.ENCHANT_APPLY_SUCCESS,
                ModSounds.ANCIENT_BOOK_MERGE_SUCCESS, ModSounds.ANCIENT_BOOKSHELF_OPEN}) {
            assertNotNull(sound.func_187503_a().toString(), Launcher.minecraft.func_147118_V().func_184398_a(sound.func_187503_a()));
        }
    }
}
