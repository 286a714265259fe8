/*
 * Client request to put an enchantment, at a chosen level, on the tool in the open enchanting
 * table. The packet carries only an id string and a level int. On the server, the Handler either
 * applies a tier upgrade that replaces an enchantment already on the tool, or adds the enchantment
 * directly. Both paths check clashes and cost through CostHelper before changing the tool. They
 * then put the tool back in the slot and play success effects, noting whether the level is the
 * registry's max.
 */
package com.dordano.immersiveenchanting.networking;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;
import com.dordano.immersiveenchanting.gui.EnchantingTableMenu;
import com.dordano.immersiveenchanting.upgrade.TierUpgrade;
import com.dordano.immersiveenchanting.upgrade.UpgradeList;
import com.dordano.immersiveenchanting.util.CostHelper;
import com.dordano.immersiveenchanting.util.EnchantmentUtil;
import com.dordano.immersiveenchanting.util.FxHelper;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/** The desired enchantment and level for the tool in the table. */
public final class EnchantPacket implements IMessage {

    private String enchantmentId;
    private int level;

    public EnchantPacket() {
    }

    public EnchantPacket(String enchantmentId, int level) {
        this.enchantmentId = enchantmentId;
        this.level = level;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        enchantmentId = ByteBufUtils.readUTF8String(buf);
        level = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, enchantmentId);
        buf.writeInt(level);
    }

    public static final class Handler implements IMessageHandler<EnchantPacket, IMessage> {

        @Override
        public IMessage onMessage(EnchantPacket message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // The work is passed to the server world's func_152344_a instead of being done inside
            // onMessage. When it runs, it checks again that the player's open menu is an
            // EnchantingTableMenu.
            player.func_71121_q().func_152344_a(() -> {
                if (player.field_71070_bA instanceof EnchantingTableMenu) {
                    enchant((EnchantingTableMenu) player.field_71070_bA, message, player);
                }
            });
            return null;
        }

        private static void enchant(EnchantingTableMenu menu, EnchantPacket message, EntityPlayerMP player) {
            // The upgrade path is tried first. When UpgradeList finds an upgrade matching the
            // requested id and level, the direct-purchase checks below are skipped.
            Optional<TierUpgrade> upgrade = upgradeFor(menu, message);
            if (upgrade.isPresent()) {
                upgrade(menu, message, upgrade.get(), player);
                return;
            }

            // An id with no registered enchantment makes this null, and the check below then ends
            // the request.
            Enchantment enchantment = Enchantment.field_185264_b.func_82594_a(new ResourceLocation(message.enchantmentId));
            ItemStack tool = menu.getToolSlot().func_75211_c();
            // allowsDirectPurchase gets the tool's current level of this enchantment, so whether a
            // direct buy is allowed can depend on what the tool already has.
            if (enchantment == null
                    || !UpgradeList.server()
                            .allowsDirectPurchase(message.enchantmentId, EnchantmentUtil.getEnchantmentLevel(tool, enchantment))) {
                return;
            }
            // Passing null exempts no existing enchantment from the clash check. The upgrade path
            // passes the id being replaced instead.
            if (EnchantmentUtil.wouldClash(tool, message.enchantmentId, null)) {
                return;
            }
            if (!CostHelper.canEnchant(menu, message.enchantmentId, message.level, player)) {
                return;
            }

            EnchantmentUtil.addEnchantment(tool, enchantment, message.level);
            menu.getToolSlot().func_75215_d(EnchantmentUtil.tryConvertVanillaBook(tool));
            menu.getToolSlot().func_75218_e();
            playSuccess(menu, message, player);
        }

        private static void playSuccess(EnchantingTableMenu menu, EnchantPacket message, EntityPlayerMP player) {
            // Compares the requested level with the registry's maxLevel for this id. For example,
            // when maxLevel is 5, a request at level 5 plays the highest-level effect and a
            // request at level 4 does not.
            boolean highest = message.level == CostRegistry.server().get(message.enchantmentId).levelCosts().maxLevel();
            FxHelper.playEnchantSuccess(player.field_70170_p, menu.getBlockPos(), highest);
        }

        private static Optional<TierUpgrade> upgradeFor(EnchantingTableMenu menu, EnchantPacket message) {
            // Builds two maps keyed by id from the tool: the current level of each id, and the max
            // level from EnchantmentUtil.maxLevel. upgradeInto reads both maps together with the
            // requested id and level.
            Map<Enchantment, Integer> enchantments = EnchantmentUtil.getEnchantments(menu.getToolSlot().func_75211_c());
            Map<String, Integer> equipped = new HashMap<>();
            Map<String, Integer> maxLevels = new HashMap<>();
            for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
                String id = entry.getKey().getRegistryName().toString();
                equipped.put(id, entry.getValue());
                maxLevels.put(id, EnchantmentUtil.maxLevel(id, entry.getKey()));
            }
            return UpgradeList.server().upgradeInto(equipped, maxLevels, message.enchantmentId, message.level);
        }

        private static void upgrade(EnchantingTableMenu menu, EnchantPacket message, TierUpgrade upgrade, EntityPlayerMP player) {
            ItemStack tool = menu.getToolSlot().func_75211_c();
            if (EnchantmentUtil.wouldClash(tool, message.enchantmentId, upgrade.fromId())) {
                return;
            }
            if (!CostHelper.canUpgrade(menu, message.enchantmentId, message.level, player)) {
                return;
            }

            Map<Enchantment, Integer> enchantments = EnchantmentUtil.getEnchantments(tool);
            // The replaced enchantment is removed before the new one is added. The tool ends with
            // the requested id at the requested level in place of upgrade.fromId().
            enchantments.remove(Enchantment.field_185264_b.func_82594_a(new ResourceLocation(upgrade.fromId())));
            enchantments.put(Enchantment.field_185264_b.func_82594_a(new ResourceLocation(message.enchantmentId)), message.level);
            EnchantmentUtil.setEnchantments(tool, enchantments);
            menu.getToolSlot().func_75215_d(EnchantmentUtil.tryConvertVanillaBook(tool));
            menu.getToolSlot().func_75218_e();
            playSuccess(menu, message, player);
        }
    }
}
