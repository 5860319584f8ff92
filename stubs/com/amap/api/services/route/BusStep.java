// Stand-in for the AMap search SDK (its servers and map data can't be had here).
package com.amap.api.services.route;

import java.util.List;

/** One step of a route: a walk, then the ride it leads to, if any. */
public class BusStep {
    private final RouteBusWalkItem walk;
    private final List<RouteBusLineItem> busLines;

    BusStep(RouteBusWalkItem walk, List<RouteBusLineItem> busLines) {
        this.walk = walk;
        this.busLines = busLines;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }

    /** The map data here has no railway. */
    public RouteRailwayItem getRailway() {
        return null;
    }
}
