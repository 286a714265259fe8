package com.dordano.immersiveenchanting.util;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * The table's internal inventory of {@link #SIZE} slots.
 */
public interface IEnchantingTableInventory extends INBTSerializable<NBTTagCompound> {
    /**
     * Number of slots in every table inventory.
     */
    int SIZE = 3;

    ItemStack getStack(int slot);

    void setStack(int slot, ItemStack stack);
}
