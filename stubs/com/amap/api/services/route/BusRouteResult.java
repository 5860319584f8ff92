// Stand-in for the AMap search SDK (its servers and map data can't be had here).
package com.amap.api.services.route;

import java.util.List;

/** The ways found by bus. */
public class BusRouteResult {
    private final List<BusPath> paths;

    BusRouteResult(List<BusPath> paths) {
        this.paths = paths;
    }

    public List<BusPath> getPaths() {
        return paths;
    }
}
