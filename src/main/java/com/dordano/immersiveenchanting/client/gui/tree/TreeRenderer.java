/*
 * Draws a list of tree branches clipped to the canvas viewport, running the stages in a fixed
 * order: background, branches, nodes, then the hovered or selected node last so it is painted over
 * the rest.
 */
package com.dordano.immersiveenchanting.client.gui.tree;

import java.util.List;

public class TreeRenderer {
    private final Canvas112 canvas;
    private final TooltipManager112 tooltipManager;

    public TreeRenderer(Canvas112 canvas, TooltipManager112 tooltipManager) {
        this.canvas = canvas;
        this.tooltipManager = tooltipManager;
    }

    public Canvas112 getCanvas() {
        return canvas;
    }

    public TooltipManager112 getTooltipManager() {
        return tooltipManager;
    }

    public void render(List<TreeBranch> branches, int mouseX, int mouseY) {
        // Clipping is switched on before the first stage and off after the last one; without the
        // disable call, later GUI drawing would stay clipped to this viewport.
        canvas.getViewport().enableScissor();

        renderBackground();
        renderBranches(branches);
        renderNodes(branches);
        renderHoveredOrSelectedNode(mouseX, mouseY);

        canvas.getViewport().disableScissor();
    }

    public void renderBackground() {
    }

    public void renderBranches(List<TreeBranch> branches) {
    }

    public void renderNodes(List<TreeBranch> branches) {
    }

    public void renderHoveredOrSelectedNode(int mouseX, int mouseY) {
    }
}
