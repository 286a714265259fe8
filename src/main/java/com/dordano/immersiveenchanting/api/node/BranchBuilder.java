/*
 * Fluent builder that gathers node templates in call order and, on build, hands the canvas, id and
 * accumulated list to a new NodeBranch.
 */
package com.dordano.immersiveenchanting.api.node;

import com.dordano.immersiveenchanting.gui.canvas.Canvas;
import com.dordano.immersiveenchanting.gui.tab.enchanting.node.NodeBranch;

import java.util.ArrayList;
import java.util.List;

/** Builder for enchanting-tab branches made of node templates. */
public final class BranchBuilder {
    private final Canvas canvas;
    private final String id;
    private final List<NodeTemplate> nodes = new ArrayList<>();

    private BranchBuilder(Canvas canvas, String id) {
        this.canvas = canvas;
        this.id = id;
    }

    public static BranchBuilder of(Canvas canvas, String id) {
        return new BranchBuilder(canvas, id);
    }

    public BranchBuilder node(NodeTemplate t) { nodes.add(t); return this; }
    /**
     * Appends each element of the given list in that list's order, after any templates already
     * added.
     */
    public BranchBuilder nodes(List<NodeTemplate> list) { nodes.addAll(list); return this; }

    /** Creates the branch on the canvas from the collected templates. */
    public NodeBranch build() {
        // The builder's own list is passed on, so later node calls still reach it unless
        // NodeBranch copies it.
        return new NodeBranch(canvas, id, nodes);
    }
}
