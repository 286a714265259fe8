/*
 * Default IEnchantingTableInventory keeping its SIZE slots in a Forge ItemStackHandler; reads,
 * writes and NBT save and load all go to that handler.
 */
package com.dordano.immersiveenchanting.util;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.items.ItemStackHandler;

final class EnchantingTableInventory implements IEnchantingTableInventory {

  /**
   * Sized once from SIZE; slot indices outside 0 to SIZE-1 are rejected by the handler.
   */
  private final ItemStackHandler stacks = new ItemStackHandler(SIZE);

  @Override
  public ItemStack getStack(int slot) {
    return stacks.getStackInSlot(slot);
  }

  @Override
  public void setStack(int slot, ItemStack stack) {
    stacks.setStackInSlot(slot, stack);
  }

  @Override
  public NBTTagCompound serializeNBT() {
    return stacks.serializeNBT();
  }

  @Override
  public void deserializeNBT(NBTTagCompound nbt) {
    stacks.deserializeNBT(nbt);
  }
}
