/*
 * A slot that rejects any stack failing AncientBookHelper.isAncientBook; its position and
 * inventory index behave as in the base Slot.
 */
package com.dordano.immersiveenchanting.container;

import com.dordano.immersiveenchanting.item.AncientBookHelper;

import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/**
 * A slot that takes ancient books only.
 */
public class SlotAncientBook extends Slot
{
    public SlotAncientBook(IInventory inventoryIn, int index, int xPosition, int yPosition)
    {
        super(inventoryIn, index, xPosition, yPosition);
    }

    @Override
    public boolean func_75214_a(ItemStack stack)
    {
        return AncientBookHelper.isAncientBook(stack);
    }
}
