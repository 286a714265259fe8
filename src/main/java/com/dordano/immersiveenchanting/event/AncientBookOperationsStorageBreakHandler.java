/*
 * Spills the items held in a block's Ancient Book operations storage capability into the world and
 * then clears the storage. This happens when a player breaks the block or an explosion affects it,
 * and only on the server. Both event handlers funnel into dropStoredItems, which checks the side,
 * the block type, the tile entity, the capability and whether the storage is empty before
 * dropping. The handlers are instance methods, so an instance of this class must be registered on
 * the event bus.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.capability.AncientBookOperationsStorageCapability;
import com.dordano.immersiveenchanting.tile.AncientBookOperationsStorage;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class AncientBookOperationsStorageBreakHandler {

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // The break event supplies the block state directly, so the block type is known before any
        // tile-entity lookup.
        dropStoredItems(event.getWorld(), event.getPos(), event.getState().func_177230_c());
    }

    @SubscribeEvent
    public void onExplosionDetonate(ExplosionEvent.Detonate event) {
        World world = event.getWorld();

        // Detonate fires before the affected blocks are removed, so each position's block and tile
        // entity can still be read.
        for (BlockPos pos : event.getAffectedBlocks()) {
            dropStoredItems(world, pos, world.func_180495_p(pos).func_177230_c());
        }
    }

    private void dropStoredItems(World world, BlockPos pos, Block block) {
        if (world.field_72995_K) {
            return;
        }

        // Only the one block type checked here carries the storage this handler drops; other
        // blocks return early.
        if (block != Blocks.field_150381_bn) {
            return;
        }

        TileEntity tileEntity = world.func_175625_s(pos);

        if (tileEntity == null) {
            return;
        }

        if (!tileEntity.hasCapability(AncientBookOperationsStorageCapability.STORAGE, null)) {
            return;
        }

        AncientBookOperationsStorage storage = tileEntity.getCapability(
                AncientBookOperationsStorageCapability.STORAGE,
                null
        );

        // A null or empty storage has nothing to drop.
        if (storage == null || storage.func_191420_l()) {
            return;
        }

        InventoryHelper.func_180175_a(world, pos, storage);
        // Clearing after the spill stops the same items from being dropped again or staying inside
        // the capability.
        storage.func_174888_l();
    }
}
