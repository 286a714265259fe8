/*
 * Slot that behaves as SlotAncientBook except for returning 1 from func_75219_a, its only override
 * besides the constructor.
 */
package com.dordano.immersiveenchanting.container;

import net.minecraft.inventory.IInventory;

public class SlotAncientBookOperationSource extends SlotAncientBook
{
    public SlotAncientBookOperationSource(IInventory inventoryIn, int index, int xPosition, int yPosition)
    {
        super(inventoryIn, index, xPosition, yPosition);
    }

    @Override
    public int func_75219_a()
    {
        return 1;
    }
}
