package com.dordano.immersiveenchanting.gui.tab.enchanting.tooltip;

/**
 * The pure math behind tooltip item cycling: which of N options should show at {@code elapsedMs}
 * when each is shown for {@code cycleTimeMs}.
 *
 */
final class Carousel {

    private Carousel() {}

    /**
     * Returns -1 when there are no options, since the modulo would throw on zero. E.g. 3 options
     * at 500 ms with 1700 ms elapsed gives (1700 / 500) % 3 = 0.
     */
    static int index(int options, long cycleTimeMs, long elapsedMs) {
        if (options == 0) return -1;
        if (cycleTimeMs <= 0) return 0;
        return (int) ((elapsedMs / cycleTimeMs) % options);
    }
}
