/*
 * Gives every TileEntityEnchantmentTable the table inventory capability under
 * TableInventoryCapability.KEY when tile capabilities are attached. Whenever a player starts
 * watching a chunk, it sends one inventory packet per enchantment table tile in that chunk. This
 * lets clients see stored stacks without first opening the table.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.networking.ModPackets;
import com.dordano.immersiveenchanting.util.TableInventoryCapability;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityEnchantmentTable;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.world.ChunkWatchEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** Attaches the table inventory to every {@link TileEntityEnchantmentTable} and syncs it to a
 * player whenever they start watching the containing chunk. */
@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class EnchantingTableCapabilityHandler {
    private EnchantingTableCapabilityHandler() {
    }

    @SubscribeEvent
    public static void attach(final AttachCapabilitiesEvent<TileEntity> event) {
        if (event.getObject() instanceof TileEntityEnchantmentTable) {
            // Each table tile gets its own fresh provider, so inventories are not shared between
            // tables.
            event.addCapability(TableInventoryCapability.KEY, TableInventoryCapability.newProvider());
        }
    }

    @SubscribeEvent
    public static void watch(final ChunkWatchEvent.Watch event) {
        final EntityPlayerMP player = event.getPlayer();
        Chunk chunk = event.getChunkInstance();
        // When the event carries no chunk instance, the chunk is fetched from the player's world
        // using the event's chunk coordinates.
        if (chunk == null) {
            chunk = player.field_70170_p.func_72964_e(event.getChunk().field_77276_a, event.getChunk().field_77275_b);
        }
        // Only enchantment table tiles in the chunk's tile map are synced, with one packet per
        // table.
        for (final TileEntity tile : chunk.func_177434_r().values()) {
            if (tile instanceof TileEntityEnchantmentTable) {
                ModPackets.sendTableInventory(tile, player);
            }
        }
    }
}
