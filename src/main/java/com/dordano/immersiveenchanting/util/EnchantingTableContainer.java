/*
 * Adapts an IEnchantingTableInventory to vanilla's IInventory so container code can read and write
 * the table's slots. Writes go to the backing inventory and then call the dirty hook, which
 * broadcasts the table inventory only from the server; a tile with no world, or on the client,
 * sends nothing. Field values, open and close hooks do nothing.
 */
package com.dordano.immersiveenchanting.util;

import com.dordano.immersiveenchanting.networking.ModPackets;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * The enchanting table's three slots as an {@link IInventory}, backed by an {@link
 * IEnchantingTableInventory}.
 */
public final class EnchantingTableContainer implements IInventory {

  private static final int STACK_LIMIT = 64;
  /**
   * Squared distance, so players within 8 blocks of the table's centre may use it.
   */
  private static final double REACH_SQ = 64.0;

  private final TileEntity tile;
  private final IEnchantingTableInventory inventory;

  public EnchantingTableContainer(TileEntity tile, IEnchantingTableInventory inventory) {
    this.tile = tile;
    this.inventory = inventory;
  }

  @Override
  public int func_70302_i_() {
    return IEnchantingTableInventory.SIZE;
  }

  @Override
  public boolean func_191420_l() {
    // Empty only if every slot up to IEnchantingTableInventory.SIZE reports an empty stack.
    for (int slot = 0; slot < func_70302_i_(); slot++) {
      if (!func_70301_a(slot).func_190926_b()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public ItemStack func_70301_a(int slot) {
    return inventory.getStack(slot);
  }

  @Override
  public ItemStack func_70298_a(int slot, int amount) {
    ItemStack split = func_70301_a(slot).func_77979_a(amount);
    // Syncs after the split, as each mutating method here does.
    func_70296_d();
    return split;
  }

  @Override
  public ItemStack func_70304_b(int slot) {
    // The old stack is read before the slot is cleared so it can be returned to the caller.
    ItemStack stack = func_70301_a(slot);
    func_70299_a(slot, ItemStack.field_190927_a);
    return stack;
  }

  @Override
  public void func_70299_a(int slot, ItemStack stack) {
    inventory.setStack(slot, stack);
    func_70296_d();
  }

  @Override
  public int func_70297_j_() {
    return STACK_LIMIT;
  }

  @Override
  public void func_70296_d() {
    // field_72995_K is the world's client flag, so only the server broadcasts.
    if (tile.func_145831_w() != null && !tile.func_145831_w().field_72995_K) {
      ModPackets.broadcastTableInventory(tile);
    }
  }

  @Override
  public boolean func_70300_a(EntityPlayer player) {
    // A removed tile, or one with no world, can't be used.
    if (tile.func_145837_r() || tile.func_145831_w() == null) {
      return false;
    }
    BlockPos pos = tile.func_174877_v();
    // Measures to the block centre (+0.5 per axis); a player exactly 8 blocks away on one axis
    // gives 64 and still passes.
    return player.func_70092_e(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D,
        pos.func_177952_p() + 0.5D)
        <= REACH_SQ;
  }

  @Override
  public void func_174889_b(EntityPlayer player) {}

  @Override
  public void func_174886_c(EntityPlayer player) {}

  @Override
  public boolean func_94041_b(int slot, ItemStack stack) {
    // Any item is accepted in any slot.
    return true;
  }

  @Override
  public int func_174887_a_(int id) {
    return 0;
  }

  @Override
  public void func_174885_b(int id, int value) {}

  @Override
  public int func_174890_g() {
    return 0;
  }

  @Override
  public void func_174888_l() {
    for (int slot = 0; slot < func_70302_i_(); slot++) {
      // Clears through the backing inventory directly and broadcasts once at the end rather than
      // once per slot.
      inventory.setStack(slot, ItemStack.field_190927_a);
    }
    func_70296_d();
  }

  @Override
  public String func_70005_c_() {
    return "container.enchant";
  }

  @Override
  public boolean func_145818_k_() {
    return false;
  }

  @Override
  public ITextComponent func_145748_c_() {
    return new TextComponentTranslation(func_70005_c_());
  }
}
