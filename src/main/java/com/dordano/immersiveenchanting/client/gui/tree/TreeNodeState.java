/*
 * States a tree node can be drawn in; they decide which node sprite is chosen.
 */
package com.dordano.immersiveenchanting.client.gui.tree;

public enum TreeNodeState {
    OBTAINED,
    AVAILABLE,
    LOCKED,
    MISSING_MATERIALS,
    INCOMPATIBLE,
    DISABLED,
    ERROR
}
