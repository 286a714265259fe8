package com.dordano.immersiveenchanting.gui;

import com.dordano.immersiveenchanting.gui.core.ScreenState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;

/**
 * The "?" hint that reveals the controls while the table is being drawn.
 *
 * <p>Layout, hover hit-testing, tooltip content and painting all derive from the camera geometry and
 * {@link ControlsHintLayout}, so what is drawn, what is hovered and what is explained stay in sync.
 */
public final class ControlsHint {

    /** The vanilla buttons atlas: hovered definitions sit at v=86, normal at v=66, both 200-wide here. */
    private static final ResourceLocation BUTTON_TEXTURES =
            new ResourceLocation("textures/gui/widgets.png");

    private final EnchantingTableScreen screen;

    ControlsHint(final EnchantingTableScreen screen) {
        this.screen = screen;
    }

    /** The hint exists only in the enchanting state and while a camera is present. */
    public boolean isShown() {
        return screen.state() == ScreenState.ENCHANTING && screen.camera() != null;
    }

    public int left() {
        // Callers must check isShown() first, because camera() is dereferenced here without a null
        // check.
        return ControlsHintLayout.left(screen.camera().VIEWPORT_X, screen.camera().VIEWPORT_WIDTH);
    }

    public int top() {
        return ControlsHintLayout.top(screen.camera().VIEWPORT_Y);
    }

    public boolean contains(final int mouseX, final int mouseY) {
        // isShown() is evaluated first and short-circuits, so a missing camera never reaches the
        // layout call.
        return isShown() && ControlsHintLayout.contains(screen.camera().VIEWPORT_X,
                screen.camera().VIEWPORT_Y, screen.camera().VIEWPORT_WIDTH, mouseX, mouseY);
    }

    /** Tooltip lines for the hover (empty when not hovering); the title line in light purple. */
    public List<String> tooltipLines(final int mouseX, final int mouseY) {
        // An empty list is the "not hovered" signal that renderTooltip relies on to draw nothing.
        if (!contains(mouseX, mouseY)) {
            return Collections.emptyList();
        }
        final List<String> lines = new ArrayList<>();
        for (int i = 0; i < ControlsHintLayout.LINE_KEYS.size(); i++) {
            // The first line is the light-purple tooltip title; the rest are gray.
            final String color = (i == 0) ? "§d" : "§7";
            lines.add(color + I18n.func_135052_a(ControlsHintLayout.LINE_KEYS.get(i)));
        }
        return lines;
    }

    /**
     * Draw the "?" hint: a vanilla button built from its four corners with the normal/hovered definition,
     * and a centered "?".
     */
    void render(final int mouseX, final int mouseY) {
        if (!isShown()) {
            return;
        }

        // Hover uses the same hit-test as tooltipLines, so the highlighted texture and the tooltip
        // always appear together.
        final boolean hovered = contains(mouseX, mouseY);
        final int x = left();
        final int y = top();
        final int corner = 6; // half of the button's edge length
        final int v = hovered ? 86 : 66; // hovered vs normal definition

        final Minecraft mc = Minecraft.func_71410_x();
        mc.func_110434_K().func_110577_a(BUTTON_TEXTURES);
        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);
        GlStateManager.func_179147_l();
        // Top corners then bottom corners of the button texture.
        screen.func_73729_b(x, y, 0, v, corner, corner);
        // Right-hand corners are taken from u = 200 - 6 = 194, the right end of the 200-wide
        // definition. Four 6x6 pieces give a 12x12 button, matching ControlsHintLayout.SIZE.
        screen.func_73729_b(x + corner, y, 200 - corner, v, corner, corner);
        // Bottom corners start 20 - 6 = 14 rows into the 20-tall definition, for example v = 66 +
        // 14 = 80 at rest.
        screen.func_73729_b(x, y + corner, 0, v + 20 - corner, corner, corner);
        screen.func_73729_b(x + corner, y + corner, 200 - corner, v + 20 - corner, corner, corner);

        // The "?" — centered, light gray at rest / pale yellow on hover, matching the button text colors.
        final FontRenderer font = mc.field_71466_p;
        final int textColor = hovered ? 0xffffa0 : 0xe0e0e0;
        // With SIZE 12 and a glyph 5 wide, the text starts at x + 3. Integer division rounds odd
        // leftovers toward the left.
        font.func_175063_a("?", x + (ControlsHintLayout.SIZE - font.func_78256_a("?")) / 2, y + 2,
                textColor);
    }

    /** Draw the hover tooltip near the cursor when the hint is hovered. */
    void renderTooltip(final int mouseX, final int mouseY) {
        final List<String> lines = tooltipLines(mouseX, mouseY);
        if (!lines.isEmpty()) {
            screen.drawTextTooltipLines(lines, mouseX, mouseY);
        }
    }
}
