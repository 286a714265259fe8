package com.dordano.immersiveenchanting.api.description.internal.lines;

import com.dordano.immersiveenchanting.api.description.DescriptionHelper;
import com.dordano.immersiveenchanting.api.description.DescriptionLine;

import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;

/**
 * Line signaling which enchantment is left on the item when this one is removed.
 * Color gray.
 */
public class LeavesLine implements DescriptionLine {

    private final String left;

    public LeavesLine(String left) {
        // left is the only format argument of the leaves key; EnchantLayoutExtension builds it
        // from the source enchantment and its level.
        this.left = left;
    }

    @Override
    public void render(int lineX, int lineY, int mouseX, int mouseY) {
        DescriptionHelper.text(getText(), lineX, lineY);
    }

    @Override
    public String getText() {
        return TextFormatting.GRAY + I18n.func_135052_a("immersiveenchanting.tooltip.desc.leaves", left);
    }
}
