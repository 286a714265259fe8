/*
 * Keeps client copies of server data in step with the connection. When a player logs in as an
 * EntityPlayerMP, the cost registry is sent first and the upgrade list second. On client
 * disconnect, the client cost registry and mod icons are cleared, and client server settings and
 * the upgrade list return to DEFAULT and NONE, so nothing from one server carries into the next.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.config.ServerSettings;
import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;
import com.dordano.immersiveenchanting.datapack.mod_icons.ModIcons;
import com.dordano.immersiveenchanting.networking.ModPackets;
import com.dordano.immersiveenchanting.upgrade.UpgradeList;
import com.dordano.immersiveenchanting.upgrade.UpgradeRules;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

/** Pushes the enchantment-cost registry and upgrade list to a client when they join a server, and
 * resets the client copies when they disconnect. */
@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class CostSyncHandler {
    private CostSyncHandler() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(final PlayerEvent.PlayerLoggedInEvent event) {
        // Both packet senders take an EntityPlayerMP, so other player types get nothing.
        if (event.player instanceof EntityPlayerMP) {
            ModPackets.sendCostRegistry((EntityPlayerMP) event.player);
            ModPackets.sendUpgradeList((EntityPlayerMP) event.player);
        }
    }

    @SubscribeEvent
    public static void onClientDisconnect(final FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        // Resets all four client-side stores together, so a later join starts from the defaults
        // until new packets arrive.
        CostRegistry.clearClient();
        ModIcons.clear();
        ServerSettings.setClient(ServerSettings.DEFAULT);
        UpgradeList.setClient(UpgradeRules.NONE);
    }
}
