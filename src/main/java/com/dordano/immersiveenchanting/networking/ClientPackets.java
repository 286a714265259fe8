/*
 * Client-side receivers that the packet classes call with decoded data. One updates the offers in
 * the open enchanting table menu, one prints chat warnings after a cost registry arrives, and one
 * loads slot NBT into a table's inventory. Each first checks that the client player or world
 * exists and returns without doing anything when it does not. The SideOnly client marking keeps
 * this class to the client side.
 */
package com.dordano.immersiveenchanting.networking;

import com.dordano.immersiveenchanting.config.ServerSettings;
import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;
import com.dordano.immersiveenchanting.datapack.enchantment_cost.JoinWarnings;
import com.dordano.immersiveenchanting.gui.EnchantingTableMenu;
import com.dordano.immersiveenchanting.util.EnchantmentUtil;
import com.dordano.immersiveenchanting.util.IEnchantingTableInventory;
import com.dordano.immersiveenchanting.util.TableInventoryCapability;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
final class ClientPackets {

    private ClientPackets() {
    }

    static void setOffers(List<String> enchantments) {
        EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
        // Offers are dropped unless the player's field_71070_bA is an EnchantingTableMenu, so the
        // packet does nothing when no table menu is open.
        if (player == null || !(player.field_71070_bA instanceof EnchantingTableMenu)) {
            return;
        }
        // When the client copy of ServerSettings requires ancient books, the server-sent list is
        // used. Otherwise that list is ignored and the ids the client CostRegistry reports as
        // enabled are offered. Both client copies are set by CostRegistryPacket, so that packet
        // decides which branch applies.
        List<String> offers =
                ServerSettings.client().areAncientBooksRequired() ? enchantments : CostRegistry.client().enabledEnchantments();
        ((EnchantingTableMenu) player.field_71070_bA).setAvailableEnchantments(offers);
    }

    static void showJoinWarnings(CostRegistry registry) {
        EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
        if (player == null) {
            return;
        }
        for (JoinWarnings.Warning warning : JoinWarnings.select(registry, EnchantmentUtil.registeredIds())) {
            // A warning with a null argument uses the key alone. Otherwise the argument fills the
            // translation's placeholder.
            TextComponentTranslation message =
                    warning.argument() == null
                            ? new TextComponentTranslation(warning.key())
                            : new TextComponentTranslation(warning.key(), warning.argument());
            // Each warning goes to the player as its own red line behind a plain text prefix.
            player.func_145747_a(new TextComponentString("[ImmersiveEnchanting] ").func_150257_a(
                    message.func_150255_a(new Style().func_150238_a(TextFormatting.RED))));
        }
    }

    static void setTable(BlockPos pos, NBTTagCompound stacks) {
        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        if (world == null) {
            return;
        }
        TileEntity tile = world.func_175625_s(pos);
        // When get returns null, the received stacks are ignored.
        IEnchantingTableInventory inventory = TableInventoryCapability.get(tile);
        if (inventory != null) {
            inventory.deserializeNBT(stacks);
        }
    }
}
