/*
 * Description line for an unavailable enchantment; it renders its gray, localized text through the
 * helper's galactic-text drawing instead of plain text.
 */
package com.dordano.immersiveenchanting.api.description.internal.lines;

import com.dordano.immersiveenchanting.api.description.DescriptionHelper;
import com.dordano.immersiveenchanting.api.description.DescriptionLine;

import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;

public class UnavailableEnchantmentLine implements DescriptionLine {

    @Override
    public void render(int x, int y, int mouseX, int mouseY) {
        DescriptionHelper.galacticText(getText(), x, y);
    }

    @Override
    public String getText() {
        // The gray code comes first so it colors the whole translated string.
        return TextFormatting.GRAY + I18n.func_135052_a("immersiveenchanting.tooltip.desc.unavailable_enchantment");
    }
}
