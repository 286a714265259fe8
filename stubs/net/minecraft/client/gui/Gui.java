// Stand-in for Minecraft 1.12.2 (not the game's code): the drawing helpers; nothing is drawn.
package net.minecraft.client.gui;

/**
 * Only the two string helpers reach the font, which records their text; the centred one shifts
 * left by half the measured width.
 */
public class Gui {
    protected float field_73735_i;

    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
    }

    protected void func_73733_a(int left, int top, int right, int bottom, int startColor, int endColor) {
    }

    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
        font.func_175063_a(text, x - font.func_78256_a(text) / 2, y, color);
    }

    public void func_73731_b(FontRenderer font, String text, int x, int y, int color) {
        font.func_175063_a(text, x, y, color);
    }

    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth,
            float textureHeight) {
    }

    public static void func_152125_a(int x, int y, float u, float v, int uWidth, int vHeight, int width, int height,
            float tileWidth, float tileHeight) {
    }
}
