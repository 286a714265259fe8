/*
 * Gray line that puts a replaced enchantment's name into the translated replaces text;
 * EnchantLayoutExtension shows it first on unobtained nodes whose cost id differs from their
 * branch id.
 */
package com.dordano.immersiveenchanting.api.description.internal.lines;

import com.dordano.immersiveenchanting.api.description.DescriptionHelper;
import com.dordano.immersiveenchanting.api.description.DescriptionLine;

import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;

/**
 * Line signaling some other enchantment is replaced by this one.
 * Color gray.
 */
public class ReplacesLine implements DescriptionLine {

    /**
     * Name supplied by the caller, used as the only format argument of the translation.
     */
    private final String replaced;

    public ReplacesLine(String replaced) {
        this.replaced = replaced;
    }

    @Override
    public void render(int lineX, int lineY, int mouseX, int mouseY) {
        DescriptionHelper.text(getText(), lineX, lineY);
    }

    @Override
    public String getText() {
        return TextFormatting.GRAY +
                I18n.func_135052_a("immersiveenchanting.tooltip.desc.replaces", replaced);
    }
}
