/*
 * Player side of a payment: creative check, current level, level changes.
 */
package com.dordano.immersiveenchanting.datapack.enchantment_cost;

public interface Payer {

    boolean creative();

    int experienceLevel();

    void addExperienceLevels(int levels);
}
