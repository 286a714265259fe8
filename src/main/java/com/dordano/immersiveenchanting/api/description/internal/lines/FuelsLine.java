/*
 * Draws a gray fuel label followed by the item icon of the fuel that the screen's cost renderer
 * currently reports. The icon's x comes from the measured label width and its y is raised by
 * ICON_UP.
 */
package com.dordano.immersiveenchanting.api.description.internal.lines;

import com.dordano.immersiveenchanting.api.description.DescriptionHelper;
import com.dordano.immersiveenchanting.api.description.DescriptionLine;
import com.dordano.immersiveenchanting.gui.tab.enchanting.tooltip.NodeTooltip;
import com.dordano.immersiveenchanting.gui.tab.enchanting.tooltip.RenderedCost;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;

/**
 * Line showing the resource used to supply xp, drawn as an item icon after the label.
 */
public class FuelsLine implements DescriptionLine {

    /**
     * Pixels the icon is drawn above the line's y; at y 20 it is drawn at 16.
     */
    private static final int ICON_UP = 4;

    private final NodeTooltip tooltip;

    public FuelsLine(NodeTooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void render(int lineX, int lineY, int mouseX, int mouseY) {
        DescriptionHelper.text(getText(), lineX, lineY);
        // Read on every render, so the icon follows whatever fuel the cost renderer is showing at
        // that moment.
        RenderedCost fuel = tooltip.screen().enchantmentCostRenderer().getCurrentRenderedFuel();

        // Measured on the same coloured string that was drawn, so the icon starts exactly where
        // the label ends.
        int widthOfText = Minecraft.func_71410_x().field_71466_p.func_78256_a(getText());
        ItemIconDraw.draw(tooltip.screen(), fuel.stack(), lineX + widthOfText, lineY - ICON_UP, mouseX, mouseY);

    }

    @Override
    public String getText() {
        return TextFormatting.GRAY +
                I18n.func_135052_a("immersiveenchanting.tooltip.desc.enchanting_fuel");
    }
}
