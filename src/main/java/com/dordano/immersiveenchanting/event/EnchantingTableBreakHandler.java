/*
 * When a break event is not canceled, looks up the table inventory capability on the tile at the
 * broken position. If found, it drops each non-empty stack in slots 0 to 2 at the block's
 * coordinates and empties every slot.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.util.IEnchantingTableInventory;
import com.dordano.immersiveenchanting.util.TableInventoryCapability;

import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** Spills the modded stacks stored in a broken table when the block is mined. */
@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class EnchantingTableBreakHandler {
    private EnchantingTableBreakHandler() {
    }

    @SubscribeEvent
    public static void onBreak(final BlockEvent.BreakEvent event) {
        // A canceled break leaves the block in place, so its stored stacks must stay.
        if (event.isCanceled() || event.getWorld().field_72995_K) {
            return;
        }
        final TileEntity tile = event.getWorld().func_175625_s(event.getPos());
        final IEnchantingTableInventory inventory = TableInventoryCapability.get(tile);
        // A null inventory means the tile has no table capability, so nothing is spilled.
        if (inventory == null) {
            return;
        }
        final BlockPos pos = event.getPos();
        // Exactly three slots are spilled.
        for (int slot = 0; slot < 3; slot++) {
            final ItemStack stack = inventory.getStack(slot);
            if (!stack.func_190926_b()) {
                InventoryHelper.func_180173_a(event.getWorld(), pos.func_177958_n(), pos.func_177956_o(),
                        pos.func_177952_p(), stack);
            }
            // Every slot is emptied, including ones already empty, so a later read of the
            // inventory finds nothing to drop again.
            inventory.setStack(slot, ItemStack.field_190927_a);
        }
    }
}
