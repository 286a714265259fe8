/*
 * Draws a removal progress bar the size of the equipped label and plays the removal progress sound
 * on each render. Progress is the tooltip manager's elapsed held time divided by 1000 and clamped
 * to 0..1, so the bar fills over the first 1000 units of held time and then stays full. getText
 * only sizes the bar and is never drawn.
 */
package com.dordano.immersiveenchanting.api.description.internal.lines;

import com.dordano.immersiveenchanting.api.description.DescriptionLine;
import com.dordano.immersiveenchanting.gui.tab.enchanting.tooltip.NodeTooltip;
import com.dordano.immersiveenchanting.util.FxHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;

/**
 * Line showing the removal progress.
 * A red rectangle grows inside a black one as wide as the line's text.
 * Also plays the removal progress sound.
 */
public class RemoveProgressLine implements DescriptionLine {

    /**
     * Inset of the red bar from every edge of the black one, so the inner bar is 4 pixels narrower
     * and 4 pixels shorter.
     */
    private static final int PADDING = 2;

    private static final int BLACK = 0xFF000000;
    private static final int RED = 0xFFFF5555;

    private final NodeTooltip tooltip;

    public RemoveProgressLine(NodeTooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void render(int lineX, int lineY, int mouseX, int mouseY) {
        FontRenderer fontRenderer = Minecraft.func_71410_x().field_71466_p;
        int width = fontRenderer.func_78256_a(getText());
        int height = fontRenderer.field_78288_b;

        // Full black rect
        Gui.func_73734_a(lineX, lineY, lineX + width, lineY + height, BLACK);

        // Red progress rect
        float progress = (float) tooltip.screen().tooltipManager().getElapsedHeldTime() / 1000;
        // Clamping keeps the red bar inside the black one and gives the sound a value from 0 to 1;
        // 1500 held gives 1.5, which clamps to 1.
        progress = Math.min(1, Math.max(0, progress));
        int innerLineX = lineX + PADDING;
        int innerLineY = lineY + PADDING;
        int innerWidth = width - 2 * PADDING;
        int innerHeight = height - 2 * PADDING;

        // Truncated to whole pixels: a 60-pixel label gives an inner width of 56, and progress 0.5
        // gives 28.
        int progressWidth = (int) (innerWidth * progress);
        Gui.func_73734_a(innerLineX, innerLineY, innerLineX + progressWidth, innerLineY + innerHeight, RED);

        // Sound
        FxHelper.playRemoveProgress(progress);
    }

    @Override
    public String getText() {
        // Same text as EquippedLine, used only for its width, so the bar is exactly as wide as the
        // equipped label.
        return TextFormatting.LIGHT_PURPLE + I18n.func_135052_a("immersiveenchanting.tooltip.desc.equipped");
    }
}
