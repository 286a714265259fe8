package com.dordano.immersiveenchanting.api.description;

public interface DescriptionLine {
    void render(int x, int y, int contentWidth, int mouseX);

    /**
     * Lines that only draw need not supply text.
     */
    default String getText() {
        return "";
    }
}
