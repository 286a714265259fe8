/*
 * Purple equipped label, which EnchantLayoutExtension puts first on an obtained enchantment node
 * when its tooltip is not held.
 */
package com.dordano.immersiveenchanting.api.description.internal.lines;

import com.dordano.immersiveenchanting.api.description.DescriptionHelper;
import com.dordano.immersiveenchanting.api.description.DescriptionLine;

import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;

/**
 * Line signaling the enchantment is equipped.
 * Color purple.
 */
public class EquippedLine implements DescriptionLine {

    @Override
    public void render(int lineX, int lineY, int mouseX, int mouseY) {
        DescriptionHelper.text(getText(), lineX, lineY);
    }

    @Override
    public String getText() {
        // render draws this same string, so the colour code and the translation are built again on
        // each call.
        return TextFormatting.LIGHT_PURPLE +
                I18n.func_135052_a("immersiveenchanting.tooltip.desc.equipped");
    }
}
