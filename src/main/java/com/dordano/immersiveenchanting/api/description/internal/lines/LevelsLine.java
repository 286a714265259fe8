/*
 * Draws a gray levels label, then the xp level sprite, then the level count from the cost
 * renderer's current cost. Every position comes from the label width: the sprite starts at the
 * label's end, raised 4 pixels, and the number sits 10 pixels further right and 4 pixels lower,
 * drawn with a shadow.
 */
package com.dordano.immersiveenchanting.api.description.internal.lines;

import com.dordano.immersiveenchanting.api.description.DescriptionHelper;
import com.dordano.immersiveenchanting.api.description.DescriptionLine;
import com.dordano.immersiveenchanting.gui.core.Sprite;
import com.dordano.immersiveenchanting.gui.tab.enchanting.tooltip.NodeTooltip;
import com.dordano.immersiveenchanting.gui.tab.enchanting.tooltip.RenderedCost;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;

/**
 * Line indicating how many levels of experience are needed for an action.
 * The label is followed by the xp level icon and the number of levels.
 */
public class LevelsLine implements DescriptionLine {

    /**
     * RGB colour of the level count text.
     */
    private static final int NUMBER_COLOR = 0xC8FF8F;
    private static final int ICON_UP = 4;
    /**
     * Offset from the sprite's left edge to the number; with a label 50 pixels wide at x 10 the
     * sprite goes at x 60 and the number at x 70.
     */
    private static final int NUMBER_GAP = 10;
    /**
     * For a line at y 20 the sprite is drawn at y 16 and the number at y 24.
     */
    private static final int NUMBER_DOWN = 4;

    private final NodeTooltip tooltip;

    public LevelsLine(NodeTooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void render(int lineX, int lineY, int mouseX, int mouseY) {
        DescriptionHelper.text(getText(), lineX, lineY);
        RenderedCost cost = tooltip.screen().enchantmentCostRenderer().getCurrentRenderedCost();

        int widthOfText = Minecraft.func_71410_x().field_71466_p.func_78256_a(getText());
        Sprite.XP_LEVEL.draw(lineX + widthOfText, lineY - ICON_UP);
        // The count is read anew on each render and drawn with a shadow, as the final true
        // argument requests.
        Minecraft.func_71410_x().field_71466_p.func_175065_a(String.valueOf(cost.xpLevels()),
                lineX + widthOfText + NUMBER_GAP, lineY + NUMBER_DOWN, NUMBER_COLOR, true);

    }

    @Override
    public String getText() {
        return TextFormatting.GRAY +
                I18n.func_135052_a("immersiveenchanting.tooltip.desc.xp_levels");
    }
}
