/*
 * Immutable pair of screen and clicked node passed to a node's click handler; the payload
 * factories' handlers read node state and the screen's tooltip manager through it.
 */
package com.dordano.immersiveenchanting.api.node;

import com.dordano.immersiveenchanting.gui.EnchantingTableScreen;
import com.dordano.immersiveenchanting.gui.tab.enchanting.node.Node;

public final class NodeClickContext {
    private final EnchantingTableScreen screen;
    private final Node node;

    public NodeClickContext(EnchantingTableScreen screen, Node node) {
        this.screen = screen;
        this.node = node;
    }

    public EnchantingTableScreen screen() { return screen; }
    public Node node() { return node; }
}
