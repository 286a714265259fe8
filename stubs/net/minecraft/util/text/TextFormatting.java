// Stand-in for Minecraft 1.12.2 (not the game's code): the section-sign colour and style codes.
package net.minecraft.util.text;

public enum TextFormatting {
    GOLD('6'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), RESET('r');

    private final String field_96303_A;

    TextFormatting(char code) {
        this.field_96303_A = "\u00a7" + code;
    }

    /** Drops every formatting code from the text. */
    public static String func_110646_a(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }

    @Override
    public String toString() {
        return field_96303_A;
    }
}
