package com.dordano.immersiveenchanting.client.gui.tree;

/** Marker for icons shown on tree nodes. */
public interface TreeNodeIcon {
}
