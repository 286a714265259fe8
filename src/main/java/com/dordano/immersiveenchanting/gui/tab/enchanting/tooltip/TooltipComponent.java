package com.dordano.immersiveenchanting.gui.tab.enchanting.tooltip;

import com.dordano.immersiveenchanting.gui.core.NineSliceSprite;

/**
 * A {@link NineSliceBox} component that may be rendered inside a tooltip.
 *
 */
public abstract class TooltipComponent extends NineSliceBox {
    /**
     * Both stay 0 until setTextStartPos is called. Subclasses set them while rendering and read
     * them back through the getters.
     */
    private int textX, textY;

    /**
     * Constructor.
     *
     * @param sprite the background sprite of the component
     */
    public TooltipComponent(NineSliceSprite sprite) {
        super(sprite);
    }

    /**
     * Sets the position to where text will start to render.
     *
     * @param x the x position from where text will render
     * @param y the y position from where text will render
     */
    public void setTextStartPos(int x, int y) {
        // Only records the position; nothing is drawn or moved here.
        this.textX = x;
        this.textY = y;
    }

    /**
     * Returns the x position from where text will render.
     *
     * @return the x position from where text will render
     */
    public int getTextStartX() { return textX; }

    /**
     * Returns the y position from where text will render.
     *
     * @return the y position from where text will render
     */
    public int getTextStartY() { return textY; }
}
