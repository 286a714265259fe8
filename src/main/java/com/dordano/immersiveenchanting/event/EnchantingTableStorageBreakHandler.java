/*
 * Spills the items held in an enchanting table's storage capability when the table is broken or
 * caught in an explosion. Both listeners funnel into dropStoredItems. It checks field_72995_K and
 * the block, fetches EnchantingTableStorage through the capability with a null side, spills the
 * contents at the block position with InventoryHelper, then clears the storage.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.capability.EnchantingTableStorageCapability;
import com.dordano.immersiveenchanting.tile.EnchantingTableStorage;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class EnchantingTableStorageBreakHandler {
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // The block comes from the event's state, so the check holds even though the block is
        // about to be removed.
        dropStoredItems(event.getWorld(), event.getPos(), event.getState().func_177230_c());
    }

    @SubscribeEvent
    public void onExplosionDetonate(ExplosionEvent.Detonate event) {
        World world = event.getWorld();
        for (BlockPos pos : event.getAffectedBlocks()) {
            // The block is read from the world for each affected position, because the blocks are
            // still present when Detonate fires.
            dropStoredItems(world, pos, world.func_180495_p(pos).func_177230_c());
        }
    }

    private void dropStoredItems(World world, BlockPos pos, Block block) {
        if (world.field_72995_K || block != Blocks.field_150381_bn) {
            return;
        }

        TileEntity tileEntity = world.func_175625_s(pos);
        if (tileEntity == null || !tileEntity.hasCapability(EnchantingTableStorageCapability.STORAGE, null)) {
            return;
        }

        EnchantingTableStorage storage = tileEntity.getCapability(
                EnchantingTableStorageCapability.STORAGE,
                null);
        // An empty storage returns before any drop, so nothing is spawned for tables with no
        // stored items.
        if (storage == null || storage.func_191420_l()) {
            return;
        }

        InventoryHelper.func_180175_a(world, pos, storage);
        // Clearing after spilling means a later break or explosion pass finds the storage empty
        // and exits at the check above, so items are not dropped twice.
        storage.func_174888_l();
    }
}
