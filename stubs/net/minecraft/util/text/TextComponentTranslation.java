// Stand-in for Minecraft 1.12.2 (not the game's code): chat text given as a translation key.
package net.minecraft.util.text;

import net.minecraft.util.text.translation.I18n;

public class TextComponentTranslation implements ITextComponent {
    private final String field_150276_d;
    private final Object[] field_150277_e;

    public TextComponentTranslation(String key, Object... args) {
        this.field_150276_d = key;
        this.field_150277_e = args;
    }

    @Override
    public String func_150260_c() {
        return I18n.func_74837_a(field_150276_d, field_150277_e);
    }

    @Override
    public String toString() {
        return func_150260_c();
    }
}
