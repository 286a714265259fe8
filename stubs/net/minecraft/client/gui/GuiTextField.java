// Stand-in for Minecraft 1.12.2 (not the game's code): a one-line text box that takes typed
// characters and backspace while focused; drawing does nothing.
package net.minecraft.client.gui;

import net.minecraft.util.ChatAllowedCharacters;
import org.lwjgl.input.Keyboard;

/**
 * Unlike the game's box, this one has no cursor or selection: backspace cuts the last character,
 * typing appends, and copy, paste and cursor keys do nothing.
 */
public class GuiTextField extends Gui {
    private final FontRenderer field_146211_a;
    public int field_146209_f;
    public int field_146210_g;
    public int field_146218_h;
    public int field_146219_i;
    private String field_146216_j = "";
    private int field_146217_k = 32;
    private boolean field_146213_o;
    private boolean field_146226_p = true;

    public GuiTextField(int id, FontRenderer font, int x, int y, int width, int height) {
        this.field_146211_a = font;
        this.field_146209_f = x;
        this.field_146210_g = y;
        this.field_146218_h = width;
        this.field_146219_i = height;
    }

    public void func_146178_a() {
    }

    public String func_146179_b() {
        return field_146216_j;
    }

    public void func_146180_a(String text) {
        this.field_146216_j = text.length() > field_146217_k ? text.substring(0, field_146217_k) : text;
    }

    public void func_146203_f(int length) {
        this.field_146217_k = length;
        func_146180_a(field_146216_j);
    }

    public void func_146184_c(boolean enabled) {
        this.field_146226_p = enabled;
    }

    public void func_146195_b(boolean focused) {
        this.field_146213_o = focused;
    }

    public boolean func_146206_l() {
        return field_146213_o;
    }

    /** Focuses the box when the click falls inside it, and unfocuses it otherwise. */
    public boolean func_146192_a(int mouseX, int mouseY, int button) {
        boolean inside = mouseX >= field_146209_f && mouseX < field_146209_f + field_146218_h
                && mouseY >= field_146210_g && mouseY < field_146210_g + field_146219_i;
        func_146195_b(inside);
        return inside;
    }

    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!field_146213_o) {
            return false;
        }
        if (keyCode == Keyboard.KEY_BACK) {
            if (field_146226_p && !field_146216_j.isEmpty()) {
                field_146216_j = field_146216_j.substring(0, field_146216_j.length() - 1);
            }
            return true;
        }
        if (ChatAllowedCharacters.func_71566_a(typedChar)) {
            if (field_146226_p) {
                func_146180_a(field_146216_j + typedChar);
            }
            return true;
        }
        return false;
    }

    public void func_146194_f() {
    }
}
