/*
 * Draws a string supplied by the caller exactly as given, with no translation or colour added, and
 * returns the same string as its text.
 */
package com.dordano.immersiveenchanting.api.description.internal.lines;

import com.dordano.immersiveenchanting.api.description.DescriptionHelper;
import com.dordano.immersiveenchanting.api.description.DescriptionLine;

/**
 * Line indicating what mod item filters are on.
 */
public class ModFilterLine implements DescriptionLine {

    private final String text;

    public ModFilterLine(String text) {
        this.text = text;
    }

    @Override
    public void render(int lineX, int lineY, int mouseX, int mouseY) {
        DescriptionHelper.text(text, lineX, lineY);
    }

    @Override
    public String getText() {
        return text;
    }
}
