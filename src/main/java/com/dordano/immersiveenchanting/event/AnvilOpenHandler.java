/*
 * Opens the mod's anvil GUI in place of the block's own interaction on main-hand right-clicks of
 * any BlockAnvil, but only when at least one of three anvil config options is on. It runs at HIGH
 * priority, cancels the event with SUCCESS, then opens ImmersiveEnchantingGuiIds.ANVIL at the
 * clicked position. The methods are instance methods with no subscriber annotation on the class,
 * so they only fire once an instance is registered on the event bus.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.gui.ImmersiveEnchantingGuiIds;

import net.minecraft.block.BlockAnvil;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class AnvilOpenHandler {
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the main-hand event is handled, so a following off-hand pass cannot open a second
        // GUI.
        if (event.getHand() != EnumHand.MAIN_HAND) {
            return;
        }

        World world = event.getWorld();
        // When field_72995_K is set the event is neither cancelled nor handled; only the pass
        // where it is clear takes over.
        if (world.field_72995_K) {
            return;
        }

        // If all three options are off, the anvil keeps its normal behaviour because nothing here
        // needs the custom GUI.
        if (!ImmersiveEnchantingBackportConfig.reworkEnchantedItemMaterialRepair()
                && !ImmersiveEnchantingBackportConfig.flatAnvilRenameCost()
                && !ImmersiveEnchantingBackportConfig.restrictOrdinaryAnvilEnchantmentTransfer()) {
            return;
        }
        BlockPos pos = event.getPos();

        if (!(world.func_180495_p(pos).func_177230_c() instanceof BlockAnvil)) {
            return;
        }
        // Sneaking with an item in either hand skips the anvil, as vanilla does, so the item is used.
        EntityPlayer player = event.getEntityPlayer();
        if (player.func_70093_af()
                && (!player.func_184614_ca().func_190926_b() || !player.func_184592_cb().func_190926_b())) {
            return;
        }

        // Cancelling stops the block's normal activation, and SUCCESS reports the click as
        // handled.
        event.setCanceled(true);
        event.setCancellationResult(EnumActionResult.SUCCESS);
        event.getEntityPlayer().openGui(
                ImmersiveEnchanting.instance,
                ImmersiveEnchantingGuiIds.ANVIL,
                world,
                pos.func_177958_n(),
                pos.func_177956_o(),
                pos.func_177952_p());
    }
}
