/*
 * Every hook is a no-op except the GUI factory, which returns null, so calling any of them has no
 * effect.
 */
package com.dordano.immersiveenchanting.proxy;

import com.dordano.immersiveenchanting.network.ReplicationCostSnapshotMessage;
import com.dordano.immersiveenchanting.network.TransmutationRouteSnapshotMessage;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

/**
 * Server-side proxy: no screens, and the client-only sync handlers do nothing.
 */
public class CommonProxy {
    public void preInit(FMLPreInitializationEvent event) {}

    public void init(FMLInitializationEvent event) {}

    public void postInit(FMLPostInitializationEvent event) {}

    public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        // Null is returned for every ID and position, so no screen element is produced.
        return null;
    }

    /**
     * The flag is discarded, and no mending setting is kept here.
     */
    public void handleMendingPolicySync(boolean enableMending) {}

    /**
     * No snapshot state exists here to clear.
     */
    public void clearAncientBookOperationSnapshots() {}

    /**
     * The message is ignored without reading any of its fields.
     */
    public void handleTransmutationSnapshot(TransmutationRouteSnapshotMessage message) {}

    /**
     * The message is ignored, so no replication costs are stored.
     */
    public void handleReplicationSnapshot(ReplicationCostSnapshotMessage message) {}
}
