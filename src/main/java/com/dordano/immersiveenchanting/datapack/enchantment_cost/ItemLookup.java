/*
 * Checks item ids and ore names while cost files are parsed.
 */
package com.dordano.immersiveenchanting.datapack.enchantment_cost;

public interface ItemLookup {

    boolean hasItem(String id);

    boolean hasOreName(String name);
}
