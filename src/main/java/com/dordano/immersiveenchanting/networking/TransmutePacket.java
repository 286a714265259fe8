package com.dordano.immersiveenchanting.networking;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;
import com.dordano.immersiveenchanting.gui.EnchantingTableMenu;
import com.dordano.immersiveenchanting.util.BookshelfChecker;
import com.dordano.immersiveenchanting.util.CostHelper;
import com.dordano.immersiveenchanting.util.EnchantmentUtil;
import com.dordano.immersiveenchanting.util.FxHelper;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/**
 * C → S: retypes the enchanted book in the table's tool slot to a random enabled enchantment
 * and ejects it as an item entity above the table. The target is chosen from the enabled
 * enchantments not already on nearby shelves ({@link #targetCandidates}).
 */
public final class TransmutePacket implements IMessage {

    /** Ticks before the ejected book can be picked up. */
    private static final int PICKUP_DELAY = 40;

    /**
     * No payload. The server takes the book, target and cost from the player's open menu, so the
     * client cannot pick any of them.
     */
    @Override
    public void fromBytes(ByteBuf buf) {}

    @Override
    public void toBytes(ByteBuf buf) {}

    /**
     * The ids a transmute may retarget to: the enabled enchantments that are not already on
     * one of the nearby shelves. If every enabled enchantment is shelved, all enabled ids are
     * candidates.
     */
    static List<String> targetCandidates(List<String> enabled, List<String> onShelves) {
        // Keeps the order of enabled, and duplicates in enabled stay in, which weights the later
        // random pick.
        List<String> fresh = new ArrayList<>();
        for (String id : enabled) {
            if (!onShelves.contains(id)) {
                fresh.add(id);
            }
        }
        // For example, enabled [a, b] with shelves [a] gives [b], and with shelves [a, b] it gives
        // [a, b]. The result is empty only when enabled is empty.
        return fresh.isEmpty() ? new ArrayList<>(enabled) : fresh;
    }

    public static final class Handler implements IMessageHandler<TransmutePacket, IMessage> {

        /** Colour for player-facing status messages. */
        private static final TextFormatting MESSAGE_COLOUR = TextFormatting.GRAY;

        @Override
        public IMessage onMessage(TransmutePacket message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // Queued onto the server thread. The menu is checked when the task runs, because the
            // player may have closed it since the packet arrived.
            player.func_71121_q().func_152344_a(() -> {
                if (player.field_71070_bA instanceof EnchantingTableMenu) {
                    transmute((EnchantingTableMenu) player.field_71070_bA, player);
                }
            });
            return null;
        }

        private static void transmute(EnchantingTableMenu menu, EntityPlayerMP player) {
            Slot toolSlot = menu.getToolSlot();
            Enchantment from = EnchantmentUtil.getStoredEnchantment(toolSlot.func_75211_c());
            // The tool slot must hold a stored enchantment; anything else is ignored without a
            // message.
            if (from == null) {
                return;
            }
            // Nothing removes the book's current enchantment from the candidates, so the target
            // can equal from.
            Enchantment target = chooseTarget(menu, player);
            // The cost is looked up by the enchantment being replaced.
            if (target == null
                    || !CostHelper.canTransmute(menu, from.getRegistryName().toString(), player)) {
                return;
            }
            ItemStack tool = toolSlot.func_75211_c();
            EnchantmentUtil.setStoredEnchantment(tool, target);

            // The book is taken before the slot is emptied and marked changed, so the ejected
            // entity still carries the retyped stack.
            ItemStack book = tool.func_77946_l();
            toolSlot.func_75215_d(ItemStack.field_190927_a);
            toolSlot.func_75218_e();

            // Eject the book as an item entity above the table.
            BlockPos tablePos = menu.getBlockPos();
            WorldServer world = player.func_71121_q();
            EntityItem entity = new EntityItem(world,
                tablePos.func_177958_n() + 0.5,
                tablePos.func_177956_o() + 1,
                tablePos.func_177952_p() + 0.5,
                book);
            // 40 ticks, which is two seconds at 20 ticks per second.
            entity.func_174867_a(PICKUP_DELAY);
            // Clears the motion the entity gets on construction, so the book stays centred over
            // the table.
            entity.field_70159_w = 0.0;
            entity.field_70181_x = 0.0;
            entity.field_70179_y = 0.0;
            world.func_72838_d(entity);

            announce(player, target, "immersiveenchanting.action_bar.transmute_success");
            player.func_71053_j();

            FxHelper.playTransmute(world, tablePos);
        }

        /** Picks a random candidate target, or {@code null} if there is none. */
        private static Enchantment chooseTarget(EnchantingTableMenu menu, EntityPlayerMP player) {
            List<String> onShelves = BookshelfChecker.enchantmentsNear(menu.getBlockPos(), player.field_70170_p);
            List<String> candidates = targetCandidates(CostRegistry.server().enabledEnchantments(), onShelves);
            if (candidates.isEmpty()) {
                return null;
            }
            // nextInt needs a positive bound, which the empty check above guarantees.
            String id = candidates.get(player.field_70170_p.field_73012_v.nextInt(candidates.size()));
            return Enchantment.field_185264_b.func_82594_a(new ResourceLocation(id));
        }

        /** Action-bar status line with the enchantment name in gold. */
        private static void announce(EntityPlayerMP player, Enchantment enchantment, String key) {
            // The name is a translation key, so each client shows it in its own language. It is
            // nested as an argument of the message key.
            TextComponentTranslation name = new TextComponentTranslation(enchantment.func_77320_a());
            name.func_150255_a(new Style().func_150238_a(TextFormatting.GOLD));

            TextComponentTranslation message = new TextComponentTranslation(key, name);
            message.func_150255_a(new Style().func_150238_a(MESSAGE_COLOUR));
            player.func_146105_b(message, true);
        }
    }
}
