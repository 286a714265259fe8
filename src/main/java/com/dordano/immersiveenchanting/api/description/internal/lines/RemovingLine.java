/*
 * Red removing label, which EnchantLayoutExtension puts at index 0, above the progress bar, while
 * an obtained node's tooltip is held.
 */
package com.dordano.immersiveenchanting.api.description.internal.lines;

import com.dordano.immersiveenchanting.api.description.DescriptionHelper;
import com.dordano.immersiveenchanting.api.description.DescriptionLine;

import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;

/**
 * Line signaling the enchantment is being removed.
 * Color red.
 */
public class RemovingLine implements DescriptionLine {

    @Override
    public void render(int lineX, int lineY, int mouseX, int mouseY) {
        DescriptionHelper.text(getText(), lineX, lineY);
    }

    @Override
    public String getText() {
        return TextFormatting.RED +
                I18n.func_135052_a("immersiveenchanting.tooltip.desc.removing_enchantment");
    }
}
