/*
 * Opens the config screen the way the mod list does: the gui factory's class name is read from the
 * mod's @Mod annotation and the factory creates the screen over an empty parent. Tests press
 * category, toggle, Save and Cancel buttons through the client host. They read results back from
 * the saved JSON file and from the text lines the screen draws. After each test the options are
 * reset to defaults so a saved change does not reach the next test.
 */
package com.dordano.immersiveenchanting;

import static host.ClientTestHost.clickButton;
import static host.ClientTestHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.ClientTestHost;
import host.Launcher;
import host.TestHost;
import host.WorldTestHost;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraftforge.fml.client.IModGuiFactory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.relauncher.Side;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** The config screen, opened from the mod's gui factory as the mod list's Config button does. */
public class ConfigScreenTest {
    /**
     * An empty parent screen, shown before the config screen, so the Cancel test can check by
     * identity that control returns to it.
     */
    private final GuiScreen modList = new GuiScreen();

    @BeforeClass
    public static void startClient() throws Exception {
        TestHost.start(Side.CLIENT);
    }

    @Before
    public void openFromTheModList() throws Exception {
        String factoryName = ImmersiveEnchanting.class.getAnnotation(Mod.class).guiFactory();
        // Built by reflection from the annotation's class name and initialized with the running
        // client before any screen is requested.
        IModGuiFactory factory = (IModGuiFactory) Class.forName(factoryName).newInstance();
        factory.initialize(Launcher.minecraft);
        assertTrue(factory.hasConfigGui());
        // The parent is shown first and then passed to createConfigGui, so the config screen has a
        // screen to return to.
        Launcher.minecraft.func_147108_a(modList);
        Launcher.minecraft.func_147108_a(factory.createConfigGui(modList));
    }

    @After
    public void defaults() {
        WorldTestHost.defaultOptions();
    }

    private static JsonObject savedFile() throws Exception {
        try (Reader reader = new FileReader(new File(TestHost.configDir(), "ImmersiveEnchantingBackport.json"))) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    @Test
    public void optionsShowByCategoryAndSaveWritesTheChangedValue() throws Exception {
        // The default category draws debugLoggingEnabled but not the Client option enableSounds;
        // after pressing Client the reverse holds.
        List<String> debug = Launcher.draw(0, 0);
        assertTrue(debug.contains("debugLoggingEnabled"));
        assertFalse(debug.contains("enableSounds"));

        clickButton("Client");
        List<String> client = Launcher.draw(0, 0);
        assertTrue(client.contains("enableSounds"));
        assertFalse(client.contains("debugLoggingEnabled"));

        // Pressing On turns enableSounds off, so the saved Client section holds false and a status
        // line beginning "Saved ImmersiveEnchantingBackport.json." is drawn.
        clickButton("On");
        clickButton("Save");
        assertFalse(savedFile().getAsJsonObject("Client").get("enableSounds").getAsBoolean());
        assertTrue(Launcher.draw(0, 0).stream().anyMatch(line -> line.startsWith("Saved ImmersiveEnchantingBackport.json.")));
    }

    @Test
    public void savingWithAWorldOpenLeavesTheOptionsNotEditableThereAsTheFileHasThem() throws Exception {
        // The in-game change to requireAncientBooks must appear in the saved file as false, since
        // this screen cannot edit that option while a world is open.
        WorldTestHost.option("requireAncientBooks", false);
        clickButton("Client");
        clickButton("On");
        clickButton("Save");
        assertFalse(savedFile().getAsJsonObject("AncientBooks").get("requireAncientBooks").getAsBoolean());
        assertFalse(savedFile().getAsJsonObject("Client").get("enableSounds").getAsBoolean());
    }

    private static void clickTextField() {
        // Reads the screen's visibleTextFields list by reflection and clicks two pixels inside the
        // first field's corner to focus it.
        GuiTextField field = ClientTestHost.<List<GuiTextField>>field(screen(), "visibleTextFields").get(0);
        Launcher.click(field.field_146209_f + 2, field.field_146210_g + 2, 0);
    }

    @Test
    public void aValueCorrectedAfterARejectedSaveIsTheOneSaved() throws Exception {
        // From the title screen's mod list, with no world loaded, every option may be edited.
        Launcher.minecraft.field_71441_e = null;
        try {
            clickButton("AncientBooks");
            clickTextField();
            // Appending "x" makes the field's value invalid, so Save is refused and a line
            // beginning "Not saved:" is drawn.
            Launcher.type("x", Keyboard.KEY_NONE);
            clickButton("Save");
            assertTrue(Launcher.draw(0, 0).stream().anyMatch(line -> line.startsWith("Not saved:")));

            // Backspace removes the "x" and "2" is appended; a saved ancientBookCombineLevelCost
            // of 12 means the field held "1" before "x" was added, giving "1x", then "1", then
            // "12".
            clickTextField();
            Launcher.type("", Keyboard.KEY_BACK);
            Launcher.type("2", Keyboard.KEY_NONE);
            clickButton("Save");
            assertEquals(12, savedFile().getAsJsonObject("AncientBooks").get("ancientBookCombineLevelCost").getAsInt());
        } finally {
            // Restores the client's world from the player's world so later tests run with a world
            // loaded again.
            Launcher.minecraft.field_71441_e = Launcher.clientPlayer.field_70170_p;
        }
    }

    @Test
    public void cancelReturnsToTheModListWithoutSaving() throws Exception {
        // The file is parsed before and after Cancel, and the two JSON objects must be equal, so
        // pressing On without saving changed nothing on disk.
        JsonObject before = savedFile();
        clickButton("Client");
        clickButton("On");
        clickButton("Cancel");
        assertSame(modList, screen());
        assertEquals(before, savedFile());
    }
}
