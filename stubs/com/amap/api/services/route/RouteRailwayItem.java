// Stand-in for the AMap search SDK (its servers and map data can't be had here).
package com.amap.api.services.route;

/** A train ride of a route; the map data here has no railway, so no step holds one. */
public class RouteRailwayItem {
    private String name;

    public String getName() {
        return name;
    }
}
