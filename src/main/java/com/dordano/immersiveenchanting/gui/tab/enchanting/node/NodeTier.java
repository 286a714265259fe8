/*
 * Tiers a node can have; state picks a sprite per tier.
 */
package com.dordano.immersiveenchanting.gui.tab.enchanting.node;

public enum NodeTier {
    BASIC,
    ADVANCED,
    ELITE
}
