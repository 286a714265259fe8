/*
 * Holds an experience-level cost; the no-argument constructor leaves it at zero.
 */
package com.dordano.immersiveenchanting.recipe;

public class RecipeCost {
    public int xpLevels;

    public RecipeCost() {
    }

    public RecipeCost(int xpLevels) {
        this.xpLevels = xpLevels;
    }
}
