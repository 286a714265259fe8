package com.dordano.immersiveenchanting.client.gui.tree;

/** The tree's canvas: its size in canvas units, the viewport it is shown in and its camera. */
public class Canvas112 {

    private final TreeViewport viewport;
    private final CanvasCamera112 camera = new CanvasCamera112();
    private int width;
    private int height;

    public Canvas112(TreeViewport viewport) {
        this.viewport = viewport;
    }

    /**
     * Resizing moves the centre but leaves the camera where it is; callers recentre afterwards.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public CanvasCamera112 getCamera() {
        return camera;
    }

    public TreeViewport getViewport() {
        return viewport;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Where the central book sits, in canvas units. */
    public float getCenterX() {
        return width / 2.0F;
    }

    public float getCenterY() {
        return height / 2.0F;
    }
}
