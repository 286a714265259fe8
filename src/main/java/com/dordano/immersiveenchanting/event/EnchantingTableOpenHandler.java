/*
 * Takes over right-clicks on one specific block. Unless the player sneaks while holding an item,
 * the interaction is canceled with SUCCESS on both sides and for both hands. Only on the server
 * and for the main hand does it open the mod's GUI 0 at the block. It then sends the player the
 * enchantments found by BookshelfChecker around that position.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.networking.ModPackets;
import com.dordano.immersiveenchanting.util.BookshelfChecker;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** Opens our enchanting UI in place of the vanilla one and syncs the bookshelf scan. */
@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class EnchantingTableOpenHandler {
    private EnchantingTableOpenHandler() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(final PlayerInteractEvent.RightClickBlock event) {
        final EntityPlayer player = event.getEntityPlayer();
        final World world = player.field_70170_p;
        final BlockPos pos = event.getPos();

        // Clicks on any other block pass through untouched.
        if (world.func_180495_p(pos).func_177230_c() != Blocks.field_150381_bn) {
            return;
        }
        if (player.func_70093_af() && !player.func_184586_b(event.getHand()).func_190926_b()) {
            return; // sneak + right click with an item in hand keeps vanilla / other-mod behaviour
        }

        // Canceling with SUCCESS stops the default handling, including for the off-hand event, so
        // a second hand does not fall through to other behaviour.
        event.setCanceled(true);
        event.setCancellationResult(EnumActionResult.SUCCESS);

        // The GUI is opened once, from the server and for the main hand only. The client side just
        // cancels, so the GUI is not opened again from this handler.
        if (!world.field_72995_K && event.getHand() == EnumHand.MAIN_HAND) {
            player.openGui(ImmersiveEnchanting.instance, 0, world, pos.func_177958_n(), pos.func_177956_o(),
                    pos.func_177952_p());
            if (player instanceof EntityPlayerMP) {
                // The bookshelf scan runs on each open, so the enchantments sent reflect the
                // shelves around the table at that moment.
                ModPackets.sendAvailableEnchantments((EntityPlayerMP) player, BookshelfChecker.enchantmentsNear(pos, world));
            }
        }
    }
}
