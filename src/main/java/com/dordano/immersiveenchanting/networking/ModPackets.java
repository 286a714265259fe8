/*
 * Owns one SimpleNetworkWrapper channel and the helpers the mod uses to send over it. register
 * gives each message class a fixed discriminator and names the side that handles it. Server-bound
 * messages go out through sendToServer. Client-bound ones go out through the send methods, which
 * build each packet from the current server-side registries or from a tile's inventory capability.
 */
package com.dordano.immersiveenchanting.networking;

import com.dordano.immersiveenchanting.config.ServerSettings;
import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;
import com.dordano.immersiveenchanting.datapack.mod_icons.ModIconDatapack;
import com.dordano.immersiveenchanting.upgrade.UpgradeList;
import com.dordano.immersiveenchanting.util.IEnchantingTableInventory;
import com.dordano.immersiveenchanting.util.TableInventoryCapability;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.PlayerChunkMapEntry;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/** The mod's network channel, with a sender for each side. */
public final class ModPackets {

    private static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("immersiveenchanting");

    private ModPackets() {
    }

    public static void register() {
        // Discriminators 0 to 8 identify the messages on the wire. Client and server must register
        // the same classes with the same numbers and sides, or messages will be decoded as the
        // wrong type.
        CHANNEL.registerMessage(TableInventoryPacket.Handler.class, TableInventoryPacket.class, 0, Side.CLIENT);
        CHANNEL.registerMessage(UpdateToolSlotPacket.Handler.class, UpdateToolSlotPacket.class, 1, Side.SERVER);
        CHANNEL.registerMessage(AvailableEnchantmentsPacket.Handler.class, AvailableEnchantmentsPacket.class, 2, Side.CLIENT);
        CHANNEL.registerMessage(CostRegistryPacket.Handler.class, CostRegistryPacket.class, 3, Side.CLIENT);
        CHANNEL.registerMessage(EnchantPacket.Handler.class, EnchantPacket.class, 4, Side.SERVER);
        CHANNEL.registerMessage(ReplicatePacket.Handler.class, ReplicatePacket.class, 5, Side.SERVER);
        CHANNEL.registerMessage(RemoveEnchantmentPacket.Handler.class, RemoveEnchantmentPacket.class, 6, Side.SERVER);
        CHANNEL.registerMessage(TransmutePacket.Handler.class, TransmutePacket.class, 7, Side.SERVER);
        CHANNEL.registerMessage(UpgradeListPacket.Handler.class, UpgradeListPacket.class, 8, Side.CLIENT);
    }

    public static void sendAvailableEnchantments(EntityPlayerMP player, List<String> enchantments) {
        CHANNEL.sendTo(new AvailableEnchantmentsPacket(enchantments), player);
    }

    public static void sendCostRegistry(EntityPlayerMP player) {
        CHANNEL.sendTo(new CostRegistryPacket(CostRegistry.server(), ModIconDatapack.server(), ServerSettings.current()),
                player);
    }

    public static void sendUpgradeList(EntityPlayerMP player) {
        CHANNEL.sendTo(new UpgradeListPacket(UpgradeList.server().upgrades()), player);
    }

    public static void sendTableInventory(TileEntity tile, EntityPlayerMP player) {
        IEnchantingTableInventory inventory = TableInventoryCapability.get(tile);
        if (inventory != null) {
            // Nothing is sent when the tile has no table inventory. The slots travel as NBT
            // together with the tile's func_174877_v position.
            CHANNEL.sendTo(new TableInventoryPacket(tile.func_174877_v(), inventory.serializeNBT()), player);
        }
    }

    /** Sends a tile entity's slots to everyone watching its chunk. */
    public static void broadcastTableInventory(TileEntity tile) {
        World world = tile.func_145831_w();
        // Only a WorldServer has the player chunk map used below. Any other world returns without
        // sending.
        if (!(world instanceof WorldServer)) {
            return;
        }
        BlockPos pos = tile.func_174877_v();
        // Shifting x and z right by 4 turns block coordinates into chunk coordinates. For example,
        // x = 35 gives chunk 2 and x = -1 gives chunk -1. A null entry means no one is sent
        // anything.
        PlayerChunkMapEntry entry = ((WorldServer) world).func_184164_w()
                .func_187301_b(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        if (entry == null) {
            return;
        }
        for (EntityPlayerMP player : entry.getWatchingPlayers()) {
            sendTableInventory(tile, player);
        }
    }

    public static void sendToServer(IMessage message) {
        CHANNEL.sendToServer(message);
    }
}
