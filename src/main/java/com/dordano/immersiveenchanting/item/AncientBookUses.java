package com.dordano.immersiveenchanting.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.text.TextFormatting;

/**
 * The single source of truth for what an Ancient Book can do, and therefore what the
 * hover tooltip says. The client-only live shift read and replication lookup happen at
 * the call site.
 */
final class AncientBookUses {

    // Translation keys, resolved through the vanilla translator in AncientBookTooltip.
    static final String HOLD_SHIFT = "item.immersiveenchanting.ancient_book.desc.hold_shift";
    static final String USE_IN_BOOKSHELF = "item.immersiveenchanting.ancient_book.desc.use_in_bookshelf";
    static final String TRANSMUTABLE = "item.immersiveenchanting.ancient_book.desc.transmutable";
    static final String NOT_TRANSMUTABLE = "item.immersiveenchanting.ancient_book.desc.not_transmutable";

    /** A tooltip line's untranslated key and display colour. */
    static final class Line {
        final String key;
        final TextFormatting color;

        Line(String key, TextFormatting color) {
            this.key = key;
            this.color = color;
        }

        // Lines with the same key and colour compare equal.
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Line)) {
                return false;
            }
            Line line = (Line) other;
            return key.equals(line.key) && color == line.color;
        }

        @Override
        public int hashCode() {
            // Combines key then colour, consistent with equals; both fields must be non-null
            // because equals and hashCode dereference them.
            return 31 * key.hashCode() + color.hashCode();
        }

        @Override
        public String toString() {
            return color.name() + " " + key;
        }
    }

    private AncientBookUses() {}

    /**
     * Maps config/stack/client state to the tooltip lines.
     *
     * <p>Each use contributes a line while it is feature-effective: the bookshelf use is
     * relevant only when ancient books are required, and transmutation is relevant only
     * when it is shown to players. When at least one use is relevant, every such line is
     * shown with shift held, or a single shift prompt otherwise; when none is relevant,
     * nothing is shown regardless of shift, so a config where ancient books are not
     * required and transmutation is not shown yields no tooltip.
     *
     * @param shiftHeld       whether the player is holding shift (client-only read)
     * @param replicated      whether the stack's enchantment is replicated (transmute disabled for it)
     * @param transmuteShown  whether transmutation should be surfaced to players
     * @param booksRequired   whether ancient books are required in bookshelves
     */
    static List<Line> lines(boolean shiftHeld, boolean replicated, boolean transmuteShown, boolean booksRequired) {
        List<Line> uses = new ArrayList<>();
        // Insertion order is display order: the bookshelf line always comes before the
        // transmutation line.
        if (booksRequired) {
            uses.add(new Line(USE_IN_BOOKSHELF, TextFormatting.GRAY));
        }
        if (transmuteShown) {
            // A replicated stack still gets a transmutation line while transmutation is shown,
            // just the negative one.
            uses.add(new Line(replicated ? NOT_TRANSMUTABLE : TRANSMUTABLE, TextFormatting.GRAY));
        }

        // With no relevant use there is also no shift prompt, so an empty tooltip never asks for
        // shift.
        if (uses.isEmpty()) {
            return Collections.emptyList();
        }
        if (shiftHeld) {
            // Every returned list is unmodifiable, so callers must copy before adding.
            return Collections.unmodifiableList(uses);
        }
        // Without shift, one darker prompt replaces all uses, however many there are.
        return Collections.singletonList(new Line(HOLD_SHIFT, TextFormatting.DARK_GRAY));
    }
}
