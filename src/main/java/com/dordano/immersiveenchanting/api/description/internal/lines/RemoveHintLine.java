package com.dordano.immersiveenchanting.api.description.internal.lines;

import com.dordano.immersiveenchanting.api.description.DescriptionHelper;
import com.dordano.immersiveenchanting.api.description.DescriptionLine;

import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;

/**
 * Line saying the user has to hold the tooltip to start removing the enchantment.
 * Color gray.
 */
public class RemoveHintLine implements DescriptionLine {

    @Override
    public void render(int lineX, int lineY, int mouseX, int mouseY) {
        DescriptionHelper.text(getText(), lineX, lineY);
    }

    @Override
    public String getText() {
        // EnchantLayoutExtension shows this only for removable nodes while the tooltip is not
        // held, at index 1 below the Equipped line.
        return TextFormatting.GRAY +
                I18n.func_135052_a("immersiveenchanting.tooltip.desc.hold_to_remove_enchantment");
    }
}
