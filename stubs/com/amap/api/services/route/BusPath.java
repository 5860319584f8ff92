// Stand-in for the AMap search SDK (its servers and map data can't be had here).
package com.amap.api.services.route;

import java.util.List;

/** One way from the origin to the destination by bus. */
public class BusPath {
    private final long duration;
    private final float distance;
    private final float cost;
    private final float walkDistance;
    private final List<BusStep> steps;

    public BusPath(long duration, float distance, float cost, float walkDistance, List<BusStep> steps) {
        this.duration = duration;
        this.distance = distance;
        this.cost = cost;
        this.walkDistance = walkDistance;
        this.steps = steps;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Yuan. */
    public float getCost() {
        return cost;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public List<BusStep> getSteps() {
        return steps;
    }
}
