/*
 * Records whether a recipe was generated, its strategy and notes; userModified stays false unless
 * it is set directly.
 */
package com.dordano.immersiveenchanting.recipe;

public class RecipeGeneration {
    public boolean generated;
    public String strategy;
    public String notes;
    public boolean userModified;

    public RecipeGeneration() {
    }

    public RecipeGeneration(boolean generated, String strategy, String notes) {
        this.generated = generated;
        this.strategy = strategy;
        this.notes = notes;
    }
}
