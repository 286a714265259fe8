/*
 * Client request to strip one enchantment, given by id, from the tool in the open enchanting
 * table. On the server, the Handler checks the config switch, that the id is registered, and that
 * the tool has it above level zero. It then asks Removal.after for the id-to-level map that should
 * remain, passing the upgrade list, a max-level lookup and the tool's removal compatibility. That
 * map is turned back into Enchantment objects and written to the tool, after which the slot and
 * effects are updated.
 */
package com.dordano.immersiveenchanting.networking;

import com.dordano.immersiveenchanting.config.ServerConfig;
import com.dordano.immersiveenchanting.gui.EnchantingTableMenu;
import com.dordano.immersiveenchanting.upgrade.Removal;
import com.dordano.immersiveenchanting.upgrade.UpgradeList;
import com.dordano.immersiveenchanting.util.EnchantmentUtil;
import com.dordano.immersiveenchanting.util.FxHelper;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/** The enchantment to remove from the tool in the table. */
public final class RemoveEnchantmentPacket implements IMessage {

    private String enchantmentId;

    public RemoveEnchantmentPacket() {
    }

    public RemoveEnchantmentPacket(String enchantmentId) {
        this.enchantmentId = enchantmentId;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        enchantmentId = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, enchantmentId);
    }

    public static final class Handler implements IMessageHandler<RemoveEnchantmentPacket, IMessage> {

        @Override
        public IMessage onMessage(RemoveEnchantmentPacket message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // As in the other server handlers, the change runs through the world's func_152344_a
            // and only while a table menu is still open.
            player.func_71121_q().func_152344_a(() -> {
                if (player.field_71070_bA instanceof EnchantingTableMenu) {
                    remove((EnchantingTableMenu) player.field_71070_bA, message.enchantmentId, player);
                }
            });
            return null;
        }

        private static void remove(EnchantingTableMenu menu, String enchantmentId, EntityPlayerMP player) {
            if (!ServerConfig.enchantingtable.allowEnchantmentRemoval) {
                return;
            }
            Enchantment enchantment = enchantment(enchantmentId);
            if (enchantment == null) {
                return;
            }
            ItemStack tool = menu.getToolSlot().func_75211_c();
            Map<Enchantment, Integer> enchantments = EnchantmentUtil.getEnchantments(tool);
            // An enchantment the tool lacks counts as level 0, so asking to remove it does
            // nothing.
            if (enchantments.getOrDefault(enchantment, 0) <= 0) {
                return;
            }

            // The remaining map comes entirely from Removal.after rather than from removing one
            // key here. setEnchantments then replaces all of the tool's enchantments with that
            // map.
            Map<String, Integer> remaining = Removal.after(
                    EnchantmentUtil.enchantmentIds(tool),
                    enchantmentId,
                    UpgradeList.server(),
                    Handler::maxLevel,
                    EnchantmentUtil.removalCompatibility(tool));
            EnchantmentUtil.setEnchantments(tool, enchantmentsOf(remaining));
            menu.getToolSlot().func_75215_d(EnchantmentUtil.tryConvertVanillaBook(tool));
            menu.getToolSlot().func_75218_e();
            FxHelper.playEnchantmentRemove(player.field_70170_p, menu.getBlockPos());
        }

        /**
         * Returns 0 for an id with no registered enchantment, so Removal.after gets a number for
         * every id it looks up.
         */
        private static int maxLevel(String id) {
            Enchantment enchantment = enchantment(id);
            return enchantment == null ? 0 : EnchantmentUtil.maxLevel(id, enchantment);
        }

        private static Map<Enchantment, Integer> enchantmentsOf(Map<String, Integer> ids) {
            // The LinkedHashMap keeps the order Removal.after returned. Ids that no longer resolve
            // to an enchantment are skipped rather than causing a failure.
            Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
            for (Map.Entry<String, Integer> entry : ids.entrySet()) {
                Enchantment enchantment = enchantment(entry.getKey());
                if (enchantment != null) {
                    enchantments.put(enchantment, entry.getValue());
                }
            }
            return enchantments;
        }

        @Nullable
        private static Enchantment enchantment(String id) {
            return Enchantment.field_185264_b.func_82594_a(new ResourceLocation(id));
        }
    }
}
