/*
 * Immutable description of one node (title, level, state, tier, icon and data) that BranchBuilder
 * gathers and passes on to NodeBranch.
 */
package com.dordano.immersiveenchanting.api.node;

import com.dordano.immersiveenchanting.gui.tab.enchanting.node.NodeState;
import com.dordano.immersiveenchanting.gui.tab.enchanting.node.NodeTier;

public final class NodeTemplate {
    private final String title;
    private final int level;
    private final NodeState state;
    private final NodeTier tier;
    private final NodeIcon icon;
    /**
     * The wildcard lets one template hold any payload type, such as the enchantment, replicate or
     * transmute data built by the internal factories.
     */
    private final NodeData<?> data;

    public NodeTemplate(String title, int level, NodeState state, NodeTier tier,
                        NodeIcon icon, NodeData<?> data) {
        this.title = title;
        this.level = level;
        this.state = state;
        this.tier = tier;
        this.icon = icon;
        this.data = data;
    }

    public String title() { return title; }
    public int level() { return level; }
    public NodeState state() { return state; }
    public NodeTier tier() { return tier; }
    public NodeIcon icon() { return icon; }
    public NodeData<?> data() { return data; }
}
