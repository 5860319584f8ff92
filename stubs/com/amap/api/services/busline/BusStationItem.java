// Stand-in for the AMap search SDK (its servers and map data can't be had here).
package com.amap.api.services.busline;

/** A station that a bus line stops at. */
public class BusStationItem {
    private final String busStationName;

    public BusStationItem(String busStationName) {
        this.busStationName = busStationName;
    }

    public String getBusStationName() {
        return busStationName;
    }
}
