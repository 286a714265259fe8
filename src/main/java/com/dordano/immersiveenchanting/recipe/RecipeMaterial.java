/*
 * Plain holder for an item id, meta value and count, set directly or via constructor.
 */
package com.dordano.immersiveenchanting.recipe;

public class RecipeMaterial {
    public String item;
    public int meta;
    public int count;

    public RecipeMaterial() {
    }

    public RecipeMaterial(String item, int meta, int count) {
        this.item = item;
        this.meta = meta;
        this.count = count;
    }
}
