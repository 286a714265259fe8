// Stand-in for Minecraft 1.12.2 (not the game's code): a screen over a container. A click on a slot
// (shift for a quick move) or outside the window goes to the player controller as a window click.
package net.minecraft.client.gui.inventory;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import org.lwjgl.input.Keyboard;

public abstract class GuiContainer extends GuiScreen {
    protected int field_146999_f = 176;
    protected int field_147000_g = 166;
    public Container field_147002_h;
    protected int field_147003_i;
    protected int field_147009_r;
    private Slot field_147006_u;

    public GuiContainer(Container container) {
        this.field_147002_h = container;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        field_146297_k.field_71439_g.field_71070_bA = field_147002_h;
        field_147003_i = (field_146294_l - field_146999_f) / 2;
        field_147009_r = (field_146295_m - field_147000_g) / 2;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146976_a(partialTicks, mouseX, mouseY);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        field_147006_u = func_146975_c(mouseX, mouseY);
        func_146979_b(mouseX, mouseY);
    }

    protected void func_191948_b(int mouseX, int mouseY) {
        if (field_146297_k.field_71439_g.field_71071_by.func_70445_o().func_190926_b() && field_147006_u != null
                && field_147006_u.func_75216_d()) {
            func_146285_a(field_147006_u.func_75211_c(), mouseX, mouseY);
        }
    }

    protected void func_146979_b(int mouseX, int mouseY) {
    }

    protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

    private Slot func_146975_c(int x, int y) {
        for (Slot slot : field_147002_h.field_75151_b) {
            if (slot.func_111238_b() && func_146978_c(slot.field_75223_e, slot.field_75221_f, 16, 16, x, y)) {
                return slot;
            }
        }
        return null;
    }

    protected boolean func_146978_c(int rectX, int rectY, int width, int height, int pointX, int pointY) {
        pointX -= field_147003_i;
        pointY -= field_147009_r;
        return pointX >= rectX - 1 && pointX < rectX + width + 1 && pointY >= rectY - 1 && pointY < rectY + height + 1;
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // The game also handles dragging a held stack over several slots, double-click collecting
        // and pick-block cloning here; this stub sends only single pickup or shift quick-move
        // clicks, each at once on press.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        Slot slot = func_146975_c(mouseX, mouseY);
        boolean outside = mouseX < field_147003_i || mouseY < field_147009_r
                || mouseX >= field_147003_i + field_146999_f || mouseY >= field_147009_r + field_147000_g;
        int slotId = slot != null ? slot.field_75222_d : (outside ? -999 : -1);
        if (slotId != -1 && (mouseButton == 0 || mouseButton == 1)) {
            func_184098_a(slot, slotId, mouseButton, slot != null && func_146272_n() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        }
    }

    protected void func_184098_a(Slot slot, int slotId, int mouseButton, ClickType type) {
        field_146297_k.field_71442_b.func_187098_a(field_147002_h.field_75152_c, slotId, mouseButton, type, field_146297_k.field_71439_g);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // The game also closes on the inventory key and handles hotbar number keys and the drop
        // key here; this stub reacts only to Escape.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.field_71439_g.func_71053_j();
        }
    }

    @Override
    public void func_146281_b() {
        if (field_146297_k.field_71439_g != null) {
            field_147002_h.func_75134_a(field_146297_k.field_71439_g);
        }
    }
}
