/*
 * Owns the mod's single network channel and registers its seven message types with fixed
 * discriminators. Four are handled on the server (GUI actions, opening the ancient-book screen,
 * executing an operation, returning to the table) and three on the client (mending policy and the
 * two snapshots). The send helpers push client-bound messages to one player and do nothing when
 * given null. registerMessages has to run before any of these messages is sent or received.
 */
package com.dordano.immersiveenchanting.network;

import com.dordano.immersiveenchanting.recipe.MendingPolicy;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public final class ImmersiveEnchantingNetwork {

    /**
     * Both sides must use the same channel name for these messages to reach their handlers.
     */
    public static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("immersiveenchanting");

    private ImmersiveEnchantingNetwork() {
    }

    public static void registerMessages() {
        // Discriminators 0 to 6 identify each type on the wire, so the ids and their pairing with
        // classes must be identical on client and server.
        CHANNEL.registerMessage(GuiActionMessage.Handler.class, GuiActionMessage.class, 0, Side.SERVER);
        CHANNEL.registerMessage(MendingPolicyMessage.Handler.class, MendingPolicyMessage.class, 1, Side.CLIENT);
        CHANNEL.registerMessage(OpenAncientBookOperationsMessage.Handler.class, OpenAncientBookOperationsMessage.class, 2, Side.SERVER);
        CHANNEL.registerMessage(AncientBookOperationExecuteMessage.Handler.class, AncientBookOperationExecuteMessage.class, 3, Side.SERVER);
        CHANNEL.registerMessage(TransmutationRouteSnapshotMessage.Handler.class, TransmutationRouteSnapshotMessage.class, 4, Side.CLIENT);
        CHANNEL.registerMessage(ReplicationCostSnapshotMessage.Handler.class, ReplicationCostSnapshotMessage.class, 5, Side.CLIENT);
        CHANNEL.registerMessage(BackToEnchantingTableMessage.Handler.class, BackToEnchantingTableMessage.class, 6, Side.SERVER);
    }

    public static void sendMendingPolicyTo(EntityPlayerMP player) {
        if (player == null) {
            return;
        }
        // Reads the policy at call time, so each call sends the value current at that moment.
        CHANNEL.sendTo(new MendingPolicyMessage(MendingPolicy.isMendingEnabled()), player);
    }

    public static void sendTransmutationSnapshotTo(EntityPlayerMP player, TransmutationRouteSnapshotMessage message) {
        if (player == null || message == null) {
            return;
        }
        CHANNEL.sendTo(message, player);
    }

    public static void sendReplicationSnapshotTo(EntityPlayerMP player, ReplicationCostSnapshotMessage message) {
        if (player == null || message == null) {
            return;
        }
        CHANNEL.sendTo(message, player);
    }
}
