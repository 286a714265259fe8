/*
 * Red line that fills the translated clashes text with two enchantment names;
 * EnchantLayoutExtension passes the removal outcome's source first and the clashing enchantment
 * second.
 */
package com.dordano.immersiveenchanting.api.description.internal.lines;

import com.dordano.immersiveenchanting.api.description.DescriptionHelper;
import com.dordano.immersiveenchanting.api.description.DescriptionLine;

import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;

/**
 * Line signaling that removing an enchantment leaves one that clashes with <b>another</b> one.
 * Color red.
 */
public class ClashLine implements DescriptionLine {

    /**
     * Inserted into the translation as the first format argument, before clashing.
     */
    private final String lost;
    private final String clashing;

    public ClashLine(String lost, String clashing) {
        this.lost = lost;
        this.clashing = clashing;
    }

    @Override
    public void render(int lineX, int lineY, int mouseX, int mouseY) {
        DescriptionHelper.text(getText(), lineX, lineY);
    }

    @Override
    public String getText() {
        return TextFormatting.RED
                + I18n.func_135052_a("immersiveenchanting.tooltip.desc.clashes", lost, clashing);
    }
}
