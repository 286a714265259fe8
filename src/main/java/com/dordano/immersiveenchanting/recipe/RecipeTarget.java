/*
 * Holds an enchantment id and level, used for recipe targets and required enchantments; the
 * two-argument constructor sets consume to false.
 */
package com.dordano.immersiveenchanting.recipe;

public class RecipeTarget {
    public String enchantment;
    public int level;

    public boolean consume;

    public RecipeTarget() {
    }

    public RecipeTarget(String enchantment, int level) {
        this(enchantment, level, false);
    }

    public RecipeTarget(String enchantment, int level, boolean consume) {
        this.enchantment = enchantment;
        this.level = level;
        this.consume = consume;
    }
}
