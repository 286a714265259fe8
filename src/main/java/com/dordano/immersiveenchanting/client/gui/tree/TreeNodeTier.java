/*
 * Node tiers; for nodes that are not locked or flagged, the tier picks the sprite prefix.
 */
package com.dordano.immersiveenchanting.client.gui.tree;

public enum TreeNodeTier {
    BASIC,
    ADVANCED,
    ELITE
}
