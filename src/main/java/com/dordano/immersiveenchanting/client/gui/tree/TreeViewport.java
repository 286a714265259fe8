/*
 * A fixed screen rectangle in GUI coordinates with a hit test, plus a way to turn it into an
 * OpenGL scissor box. enableScissor turns GUI units into window pixels using the current GUI scale
 * and flips Y for OpenGL, and disableScissor must follow to end the clipping.
 */
package com.dordano.immersiveenchanting.client.gui.tree;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;

import org.lwjgl.opengl.GL11;

public class TreeViewport {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public TreeViewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Bounds are half-open: with x 10 and width 100, columns 10 to 109 hit.
     */
    public boolean contains(int screenX, int screenY) {
        return screenX >= x && screenX < x + width && screenY >= y && screenY < y + height;
    }

    /**
     * Uses the screen's top-left corner as the reference point, with no extra scale or offset.
     */
    public void enableScissor(Minecraft minecraft) {
        enableScissor(minecraft, 0, 0, 1.0f, 0.0f, 0.0f);
    }

    public void enableScissor() {
        enableScissor(Minecraft.func_71410_x());
    }

    /**
     * refX/refY move the origin, and extraScale plus the offsets map the rectangle into an
     * already-transformed space before the GUI scale is applied. OpenGL's scissor origin is the
     * bottom-left, so Y is flipped against the window's pixel height: at scale 2 with y 20, height
     * 100 and a 480 px window, scissorY is 480 − 240 = 240.
     */
    public void enableScissor(Minecraft minecraft, int refX, int refY, float extraScale, float extraOffsetX, float extraOffsetY) {
        ScaledResolution resolution = new ScaledResolution(minecraft);
        int scale = resolution.func_78325_e();
        float guiX = extraOffsetX + (x - refX) * extraScale;
        float guiY = extraOffsetY + (y - refY) * extraScale;
        float guiWidth = width * extraScale;
        float guiHeight = height * extraScale;
        int scissorX = Math.round(guiX * scale);
        int scissorWidth = Math.round(guiWidth * scale);
        int scissorHeight = Math.round(guiHeight * scale);
        int scissorY = minecraft.field_71440_d - Math.round((guiY + guiHeight) * scale);
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);
    }

    /**
     * Turns the scissor test off whatever its state was before enableScissor.
     */
    public void disableScissor() {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }
}
