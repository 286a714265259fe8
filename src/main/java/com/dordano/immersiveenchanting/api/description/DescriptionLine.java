/*
 * A description line that renders itself at a position, given the mouse coordinates; getText
 * returns empty text unless overridden.
 */
package com.dordano.immersiveenchanting.api.description;

public interface DescriptionLine {
    void render(int x, int y, int mouseX, int mouseY);

    default String getText() {
        return "";
    }
}
