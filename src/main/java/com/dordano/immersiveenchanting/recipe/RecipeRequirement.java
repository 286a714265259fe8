/*
 * Bare pair of type and value strings, with no behaviour.
 */
package com.dordano.immersiveenchanting.recipe;

public class RecipeRequirement {
    public String type;

    public String value;
}
