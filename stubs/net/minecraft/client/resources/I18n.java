// Stand-in for Minecraft 1.12.2 (not the game's code): the client's translations (English only).
package net.minecraft.client.resources;

public class I18n {
    public static String func_135052_a(String key, Object... args) {
        return net.minecraft.util.text.translation.I18n.func_74837_a(key, args);
    }
}
