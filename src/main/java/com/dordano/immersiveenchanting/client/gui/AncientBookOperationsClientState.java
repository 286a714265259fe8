/*
 * Client-side static holder for the most recent transmutation route and replication cost
 * snapshots. Neither field is ever null: both start as empty messages, the setters substitute an
 * empty message for null, and clear resets both, so the getters can be used without null checks.
 */
package com.dordano.immersiveenchanting.client.gui;

import com.dordano.immersiveenchanting.network.ReplicationCostSnapshotMessage;
import com.dordano.immersiveenchanting.network.TransmutationRouteSnapshotMessage;

public final class AncientBookOperationsClientState {
    private static TransmutationRouteSnapshotMessage transmutationSnapshot = new TransmutationRouteSnapshotMessage();
    private static ReplicationCostSnapshotMessage replicationSnapshot = new ReplicationCostSnapshotMessage();

    private AncientBookOperationsClientState() {
    }

    /**
     * Replaces both snapshots with fresh empty messages, discarding whatever was last received.
     */
    public static void clear() {
        transmutationSnapshot = new TransmutationRouteSnapshotMessage();
        replicationSnapshot = new ReplicationCostSnapshotMessage();
    }

    public static void setTransmutationSnapshot(TransmutationRouteSnapshotMessage snapshot) {
        // Stores the given object itself, so later changes to it show through the getter.
        transmutationSnapshot = snapshot == null ? new TransmutationRouteSnapshotMessage() : snapshot;
    }

    public static void setReplicationSnapshot(ReplicationCostSnapshotMessage snapshot) {
        replicationSnapshot = snapshot == null ? new ReplicationCostSnapshotMessage() : snapshot;
    }

    public static TransmutationRouteSnapshotMessage getTransmutationSnapshot() {
        return transmutationSnapshot;
    }

    public static ReplicationCostSnapshotMessage getReplicationSnapshot() {
        return replicationSnapshot;
    }
}
