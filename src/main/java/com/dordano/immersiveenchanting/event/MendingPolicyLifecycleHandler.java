/*
 * Keeps the client's copy of the mending policy in step with the server. Each player logging in as
 * an EntityPlayerMP is sent the current policy, and on client disconnect the synced value is
 * cleared so that a later connection does not reuse it. Both are instance methods, so they only
 * fire once an instance is registered on the event bus.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.network.ImmersiveEnchantingNetwork;
import com.dordano.immersiveenchanting.recipe.MendingPolicy;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

public final class MendingPolicyLifecycleHandler {
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only EntityPlayerMP can be passed to sendMendingPolicyTo; other player types are
        // skipped.
        if (event.player instanceof EntityPlayerMP) {
            ImmersiveEnchantingNetwork.sendMendingPolicyTo((EntityPlayerMP) event.player);
        }
    }

    @SubscribeEvent
    public void onClientDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        MendingPolicy.clearClientSyncedValue();
    }
}
