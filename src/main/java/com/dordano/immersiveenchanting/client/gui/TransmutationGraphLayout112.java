/*
 * Splits a route list into pages of MAX_VISIBLE_ROUTE_BUTTONS (three) for the transmutation graph,
 * and converts route indices and counts into zero-based page numbers. Negative inputs are treated
 * as zero.
 */
package com.dordano.immersiveenchanting.client.gui;

import com.dordano.immersiveenchanting.network.TransmutationRouteSnapshotMessage;

import java.util.ArrayList;
import java.util.List;

final class TransmutationGraphLayout112 {
    static final int MAX_VISIBLE_ROUTE_BUTTONS = 3;

    private TransmutationGraphLayout112() {
    }

    static List<TransmutationRouteSnapshotMessage.RouteEntry> visibleRoutes(List<TransmutationRouteSnapshotMessage.RouteEntry> routes, int page) {
        List<TransmutationRouteSnapshotMessage.RouteEntry> visible = new ArrayList<TransmutationRouteSnapshotMessage.RouteEntry>();
        if (routes == null) {
            return visible;
        }

        // Page 2 starts at index 6 and takes indices 6 to 8, or fewer if the list ends first; a
        // page past the end yields an empty list.
        int start = Math.max(0, page) * MAX_VISIBLE_ROUTE_BUTTONS;
        for (int i = start; i < routes.size() && i < start + MAX_VISIBLE_ROUTE_BUTTONS; i++) {
            visible.add(routes.get(i));
        }
        return visible;
    }

    static int pageForRoute(int routeIndex) {
        return Math.max(0, routeIndex) / MAX_VISIBLE_ROUTE_BUTTONS;
    }

    static int maxPage(int routeCount) {
        if (routeCount <= 0) {
            return 0;
        }
        // Seven routes give (7 - 1) / 3 = 2, so pages 0 to 2; six routes give 1.
        return (routeCount - 1) / MAX_VISIBLE_ROUTE_BUTTONS;
    }
}
