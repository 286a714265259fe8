package com.dordano.immersiveenchanting.gui.tab.enchanting.tooltip;

import com.dordano.immersiveenchanting.api.description.DescriptionLayout;
import com.dordano.immersiveenchanting.api.description.TooltipDescriptionExtensions;
import com.dordano.immersiveenchanting.gui.core.NineSliceSprite;
import com.dordano.immersiveenchanting.gui.core.Sprite;

/**
 * A {@link TooltipComponent} that describes the hovered node in short. It can be locked
 * in place.
 *
 */
public class TooltipDescription extends TooltipComponent {
    private static final int TOP_OFFSET = 16;
    private static final int TEXT_X = 4, TEXT_Y = 12;
    private static final int HINT_RIGHT = 10, HINT_BOTTOM = 14;

    private final NodeTooltip tooltip;
    private final DescriptionLayout layout;

    /**
     * Constructor.
     *
     * @param tooltip the node tooltip to which the component belongs
     */
    public TooltipDescription(NodeTooltip tooltip) {
        super(NineSliceSprite.TOOLTIP_DESCRIPTION);

        this.tooltip = tooltip;
        this.layout = new DescriptionLayout();
        rebuild();
    }

    /**
     * Renders the component.
     *
     * @param mouseX the x position of the mouse
     * @param mouseY the y position of the mouse
     */
    public void render(int mouseX, int mouseY) {
        // The layout is rebuilt on every render, not only in the constructor, so it shows what the
        // extensions produce right now.
        rebuild();
        // This moves the component relative to its current position. The caller must set the
        // position again before each render, or it drifts 1 px right and 16 px down every frame.
        setPos(x() + 1, y() + TOP_OFFSET);
        blitNineSliceSprite();

        setTextStartPos(x() + TEXT_X, y() + TEXT_Y);
        layout.render(getTextStartX(), getTextStartY(), mouseX, mouseY);

        // The lock hint appears only when locking is allowed. Its sprite shows whether the tooltip
        // is currently locked.
        if (!tooltip.isLockingAllowed()) return;
        Sprite hint = tooltip.screen().tooltipManager().isTooltipLocked() ?
                                                Sprite.MOUSE_HINT_ON : Sprite.MOUSE_HINT_OFF;
        // The hint sits in the bottom-right corner, 10 px in from the right edge and 14 px up from
        // the bottom.
        hint.draw(x() + getWidth() - HINT_RIGHT, y() + getHeight() - HINT_BOTTOM);
    }

    /**
     * Rebuilds the description layout.
     */
    private void rebuild() {
        TooltipDescriptionExtensions.rebuild(tooltip, layout);
    }

    public DescriptionLayout getDescriptionLayout() {
        return layout;
    }
}
