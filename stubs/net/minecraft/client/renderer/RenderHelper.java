// Stand-in for Minecraft 1.12.2 (not the game's code): lighting setup; nothing is drawn.
package net.minecraft.client.renderer;

public class RenderHelper {
    public static void func_74518_a() {
    }

    public static void func_74519_b() {
    }

    public static void func_74520_c() {
    }
}
