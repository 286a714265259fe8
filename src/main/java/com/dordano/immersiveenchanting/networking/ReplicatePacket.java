/*
 * Client request with no payload that makes the server duplicate the tool in the open enchanting
 * table. Once CostHelper.canReplicate passes, the tool slot is emptied, and a copy of the tool is
 * made and marked as replicated. Both stacks are then spawned as item entities centred one block
 * above the table. After that, effects play and the player's func_71053_j is called.
 */
package com.dordano.immersiveenchanting.networking;

import com.dordano.immersiveenchanting.gui.EnchantingTableMenu;
import com.dordano.immersiveenchanting.util.CostHelper;
import com.dordano.immersiveenchanting.util.EnchantmentUtil;
import com.dordano.immersiveenchanting.util.FxHelper;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/** Duplicates the tool in the slot and drops the original and the copy above the table. */
public final class ReplicatePacket implements IMessage {

    private static final int PICKUP_DELAY = 40;

    @Override
    public void fromBytes(ByteBuf buf) {}

    @Override
    public void toBytes(ByteBuf buf) {}

    public static final class Handler implements IMessageHandler<ReplicatePacket, IMessage> {

        @Override
        public IMessage onMessage(ReplicatePacket message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                if (player.field_71070_bA instanceof EnchantingTableMenu) {
                    replicate((EnchantingTableMenu) player.field_71070_bA, player);
                }
            });
            return null;
        }

        private static void replicate(EnchantingTableMenu menu, EntityPlayerMP player) {
            if (!CostHelper.canReplicate(menu, player)) {
                return;
            }

            Slot toolSlot = menu.getToolSlot();
            ItemStack original = toolSlot.func_75211_c();
            // The slot is emptied before spawning, so the item exists only as the two dropped
            // entities and not also in the table.
            toolSlot.func_75215_d(ItemStack.field_190927_a);
            toolSlot.func_75218_e();

            // The copy is taken before it is marked, so only the copy carries the replicated flag
            // and the original drops unchanged.
            ItemStack copy = original.func_77946_l();
            EnchantmentUtil.setReplicated(copy);

            BlockPos tablePos = menu.getBlockPos();
            WorldServer world = player.func_71121_q();
            for (ItemStack stack : Arrays.asList(original, copy)) {
                // Adding 0.5 to x and z centres the drop on the block, and y + 1 places it on top.
                // For example, a table at (10, 64, -3) drops items at (10.5, 65, -2.5).
                EntityItem entity = new EntityItem(world, tablePos.func_177958_n() + 0.5, tablePos.func_177956_o() + 1,
                        tablePos.func_177952_p() + 0.5, stack);
                entity.func_174867_a(PICKUP_DELAY);
                // All three of these fields are set to 0 right after construction, replacing
                // whatever values the constructor gave them.
                entity.field_70159_w = 0;
                entity.field_70181_x = 0;
                entity.field_70179_y = 0;
                world.func_72838_d(entity);
            }
            FxHelper.playReplicate(world, tablePos);
            player.func_71053_j();
        }
    }
}
