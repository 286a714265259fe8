/*
 * Decides which tree node the tooltip shows: a locked node wins over hovering, otherwise the last
 * hovered node is shown. Hovering during a lock still updates hoveredNode but leaves activeNode on
 * the locked node. After unlock, the tooltip therefore stays on that node until the next hover or
 * clear.
 */
package com.dordano.immersiveenchanting.client.gui.tree;

/** Tracks hovered and locked tree nodes for the active tooltip. */
public class TooltipManager112 {

    private TreeNode hoveredNode;
    private TreeNode activeNode;
    private TreeNode lockedNode;

    public TreeNode getHoveredNode() {
        return hoveredNode;
    }

    public void setHoveredNode(TreeNode hoveredNode) {
        this.hoveredNode = hoveredNode;
        if (lockedNode == null) {
            this.activeNode = hoveredNode;
        }
    }

    public TreeNode getActiveNode() {
        return lockedNode != null ? lockedNode : activeNode;
    }

    public void clearActiveNode() {
        if (lockedNode == null) {
            activeNode = null;
        }
        hoveredNode = null;
    }

    public TreeNode getLockedNode() {
        return lockedNode;
    }

    public void lock(TreeNode node) {
        this.lockedNode = node;
        this.activeNode = node;
    }

    public void unlock() {
        this.lockedNode = null;
    }

    public boolean isLocked() {
        return lockedNode != null;
    }
}
