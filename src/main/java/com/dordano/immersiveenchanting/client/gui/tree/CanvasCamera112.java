package com.dordano.immersiveenchanting.client.gui.tree;

/**
 * Maps canvas units to GUI coordinates. The position is the canvas point at the viewport's
 * top-left corner, so screen = viewport corner + (canvas - position) x zoom.
 */
public class CanvasCamera112 {

    /** The range the central book widget scales over, so it keeps pace with the nodes. */
    private static final float MIN_ZOOM = 0.45F;
    private static final float MAX_ZOOM = 1.70F;

    private float x;
    private float y;
    private float zoom = 1.0F;

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Shifts the view by canvas units; a positive dx shows content further right, so the tree
     * slides left on screen.
     */
    public void move(float dx, float dy) {
        this.x += dx;
        this.y += dy;
    }

    public float[] canvasToScreen(float canvasX, float canvasY, TreeViewport viewport) {
        return new float[] {
                viewport.getX() + (canvasX - x) * zoom,
                viewport.getY() + (canvasY - y) * zoom};
    }

    /** Exact inverse of canvasToScreen. */
    public float[] screenToCanvas(int screenX, int screenY, TreeViewport viewport) {
        return new float[] {
                x + (screenX - viewport.getX()) / zoom,
                y + (screenY - viewport.getY()) / zoom};
    }
}
