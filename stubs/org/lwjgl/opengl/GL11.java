// Stand-in for LWJGL 2's OpenGL (not LWJGL's code): there is no OpenGL context, so drawing calls do
// nothing; enable/disable state is kept so that it can be read back.
package org.lwjgl.opengl;

import java.util.HashSet;
import java.util.Set;

public class GL11 {
    public static final int GL_TEXTURE_2D = 3553;
    public static final int GL_TEXTURE_WIDTH = 4096;
    public static final int GL_TEXTURE_HEIGHT = 4097;
    public static final int GL_LIGHTING = 2896;
    public static final int GL_DEPTH_TEST = 2929;
    public static final int GL_ALPHA_TEST = 3008;
    public static final int GL_BLEND = 3042;
    public static final int GL_SCISSOR_TEST = 3089;

    private static final Set<Integer> enabled = new HashSet<>();

    public static void glEnable(int cap) {
        enabled.add(cap);
    }

    public static void glDisable(int cap) {
        enabled.remove(cap);
    }

    public static boolean glIsEnabled(int cap) {
        return enabled.contains(cap);
    }

    public static void glScissor(int x, int y, int width, int height) {
    }

    public static void glLineWidth(float width) {
    }

    /** No texture is ever uploaded, so every level parameter reads 0. */
    public static int glGetTexLevelParameteri(int target, int level, int name) {
        return 0;
    }
}
