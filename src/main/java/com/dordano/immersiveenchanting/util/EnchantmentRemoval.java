package com.dordano.immersiveenchanting.util;

/** Decides whether an enchantment may be removed from an item. */
public final class EnchantmentRemoval {

  private EnchantmentRemoval() {}

  /**
   * Removal needs to be allowed and the selected node's level has to match the level the item
   * carries.
   */
  public static boolean canRemove(int nodeLevel, int equippedLevel, boolean allowed) {
    // Example: a level 2 node on an item carrying level 3 gives false even when removal is
    // allowed.
    return allowed && nodeLevel == equippedLevel;
  }
}
