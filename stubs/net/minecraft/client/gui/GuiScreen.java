// Stand-in for Minecraft 1.12.2 and Forge (not their code): a screen. Input comes from the LWJGL
// stand-ins' event queues (set by the host) and is handed to the screen's handlers as the game
// does: a left click presses the button under it, Escape closes the screen. Drawing does nothing
// but lay out hover state and tooltip text.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.client.config.GuiUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Unlike the game's screen, this one fires no Forge input or button events and keeps no labels.
 */
public class GuiScreen extends Gui {
    public Minecraft field_146297_k;
    protected RenderItem field_146296_j;
    public int field_146294_l;
    public int field_146295_m;
    protected List<GuiButton> field_146292_n = new ArrayList<>();
    protected FontRenderer field_146289_q;
    private GuiButton field_146290_a;
    private int field_146287_f = -1;
    private long field_146288_g;

    public void func_146280_a(Minecraft minecraft, int width, int height) {
        this.field_146297_k = minecraft;
        this.field_146296_j = minecraft.func_175599_af();
        this.field_146289_q = minecraft.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        this.field_146292_n.clear();
        func_73866_w_();
    }

    public void func_73866_w_() {
    }

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : new ArrayList<>(field_146292_n)) {
            button.func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
        }
    }

    public void func_146276_q_() {
    }

    public void func_146283_a(List<String> lines, int x, int y) {
        GuiUtils.drawHoveringText(ItemStack.field_190927_a, lines, x, y, field_146294_l, field_146295_m, -1, field_146289_q);
    }

    protected void func_146285_a(ItemStack stack, int x, int y) {
        // The game passes an advanced or normal tooltip flag taken from the settings and colors
        // the first line by rarity and the rest gray; here the flag is null and the lines keep
        // their own colors.
        GuiUtils.drawHoveringText(stack, stack.func_82840_a(field_146297_k.field_71439_g, null),
                x, y, field_146294_l, field_146295_m, -1, field_146289_q);
    }

    public void func_146269_k() throws IOException {
        while (Mouse.next()) {
            func_146274_d();
        }
        while (Keyboard.next()) {
            func_146282_l();
        }
    }

    public void func_146274_d() throws IOException {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            field_146287_f = button;
            field_146288_g = System.currentTimeMillis();
            func_73864_a(x, y, button);
        } else if (button != -1) {
            field_146287_f = -1;
            func_146286_b(x, y, button);
        } else if (field_146287_f != -1 && field_146288_g > 0L) {
            func_146273_a(x, y, field_146287_f, System.currentTimeMillis() - field_146288_g);
        }
    }

    public void func_146282_l() throws IOException {
        if (Keyboard.getEventKeyState()) {
            func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
        }
    }

    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            // The game then also hands input back to the world when no screen is left; this stub
            // only closes the screen.
            field_146297_k.func_147108_a(null);
        }
    }

    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) {
            return;
        }
        for (GuiButton button : new ArrayList<>(field_146292_n)) {
            if (button.func_146116_c(field_146297_k, mouseX, mouseY)) {
                field_146290_a = button;
                func_146284_a(button);
                if (field_146297_k.field_71462_r != this) {
                    return;
                }
            }
        }
    }

    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (field_146290_a != null && state == 0) {
            field_146290_a.func_146118_a(mouseX, mouseY);
            field_146290_a = null;
        }
    }

    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
    }

    protected void func_146284_a(GuiButton button) throws IOException {
    }

    public void func_73876_c() {
    }

    public void func_146281_b() {
    }

    public static boolean func_146272_n() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }
}
