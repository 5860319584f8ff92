// Stand-in for the AMap search SDK (its servers and map data can't be had here).
package com.amap.api.services.route;

/** A walk of a route. */
public class RouteBusWalkItem {
    private final float distance;
    private final long duration;

    RouteBusWalkItem(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
