/*
 * One recipe ingredient given by type, item, meta and count; the empty constructor leaves strings
 * null and numbers zero.
 */
package com.dordano.immersiveenchanting.recipe;

public class RecipeIngredient {
    public String type;
    public String item;
    public int meta;
    public int count;

    public RecipeIngredient() {
    }

    public RecipeIngredient(String type, String item, int meta, int count) {
        this.type = type;
        this.item = item;
        this.meta = meta;
        this.count = count;
    }
}
