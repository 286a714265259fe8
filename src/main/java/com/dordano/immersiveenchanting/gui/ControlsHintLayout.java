package com.dordano.immersiveenchanting.gui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Dependency-free layout definition of the "?" controls hint in the top-right of the viewport: geometry,
 * hit-testing and the tooltip content of {@link ControlsHint}.
 */
final class ControlsHintLayout {

    /** Button edge length in pixels. */
    static final int SIZE = 12;

    /** Margin from the viewport's right/top edge. */
    static final int MARGIN = 3;

    /**
     * The tooltip content: the first line is the title, the rest hint lines; localized keys so the
     * tooltip follows the client language.
     */
    static final List<String> LINE_KEYS = Collections.unmodifiableList(Arrays.asList(
            "immersiveenchanting.controls.title",
            "immersiveenchanting.controls.drag",
            "immersiveenchanting.controls.scroll",
            "immersiveenchanting.controls.tab",
            "immersiveenchanting.controls.click"));

    private ControlsHintLayout() {
    }

    /** The button's left edge on a viewport ending at {@code viewportX + viewportWidth}. */
    static int left(final int viewportX, final int viewportWidth) {
        // Example: with viewportX 10 and width 200, the result is 10 + 200 - 12 - 3 = 195. The
        // button then spans 195..206, leaving a 3-pixel gap before the viewport edge at 210.
        return viewportX + viewportWidth - SIZE - MARGIN;
    }

    /** The button's top edge. */
    static int top(final int viewportY) {
        return viewportY + MARGIN;
    }

    /** Whether the cursor is over the button (right + bottom edges exclusive). */
    static boolean contains(final int viewportX, final int viewportY, final int viewportWidth,
            final int mouseX, final int mouseY) {
        final int left = left(viewportX, viewportWidth);
        final int top = top(viewportY);
        // The half-open ranges cover exactly SIZE pixels on each axis, the same area that render
        // fills.
        return mouseX >= left && mouseX < left + SIZE && mouseY >= top && mouseY < top + SIZE;
    }
}
