/*
 * Integer identifiers for the mod's four screens. Each constant has a different value, so no two
 * screens share an id.
 */
package com.dordano.immersiveenchanting.gui;

public final class ImmersiveEnchantingGuiIds {
    public static final int ENCHANTING_TABLE = 1;
    public static final int ANCIENT_BOOKSHELF = 2;
    public static final int ANVIL = 3;
    public static final int ANCIENT_BOOK_OPERATIONS = 4;

    private ImmersiveEnchantingGuiIds() {
    }
}
