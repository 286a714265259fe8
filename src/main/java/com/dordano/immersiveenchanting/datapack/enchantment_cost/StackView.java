/*
 * An item stack as read by cost checks and shrunk on payment.
 */
package com.dordano.immersiveenchanting.datapack.enchantment_cost;

public interface StackView {

    String itemId();

    int meta();

    int count();

    boolean isOre(String oreName);

    void shrink(int amount);
}
