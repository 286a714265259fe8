/*
 * Replaces the right-click on any Blocks.field_150381_bn block with the mod's enchanting table
 * GUI. The event is cancelled with SUCCESS whether or not field_72995_K is set, but openGui is
 * only called when that flag is clear. Unlike the anvil handler, it has no hand filter and no
 * config gate, and it needs an instance registered on the event bus.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.gui.ImmersiveEnchantingGuiIds;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class EnchantingTableInteractionHandler {
    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        World world = event.getWorld();
        BlockPos pos = event.getPos();

        if (world.func_180495_p(pos).func_177230_c() != Blocks.field_150381_bn) {
            return;
        }
        // Sneaking with an item in either hand skips the table, as vanilla does, so the item is used.
        EntityPlayer player = event.getEntityPlayer();
        if (player.func_70093_af()
                && (!player.func_184614_ca().func_190926_b() || !player.func_184592_cb().func_190926_b())) {
            return;
        }

        // The event is cancelled before the field_72995_K check, so neither pass runs the block's
        // normal activation.
        event.setCanceled(true);
        event.setCancellationResult(EnumActionResult.SUCCESS);

        if (!world.field_72995_K) {
            event.getEntityPlayer().openGui(
                    ImmersiveEnchanting.instance,
                    ImmersiveEnchantingGuiIds.ENCHANTING_TABLE,
                    world,
                    pos.func_177958_n(),
                    pos.func_177956_o(),
                    pos.func_177952_p());
        }
    }
}
