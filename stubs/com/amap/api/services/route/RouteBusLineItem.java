// Stand-in for the AMap search SDK (its servers and map data can't be had here).
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;

/** A ride on one bus line, from one of its stations to another. */
public class RouteBusLineItem {
    private final String busLineName;
    private final String busLineType;
    private final BusStationItem departureBusStation;
    private final BusStationItem arrivalBusStation;
    private final int passStationNum;

    RouteBusLineItem(String busLineName, String busLineType, BusStationItem departureBusStation, BusStationItem arrivalBusStation, int passStationNum) {
        this.busLineName = busLineName;
        this.busLineType = busLineType;
        this.departureBusStation = departureBusStation;
        this.arrivalBusStation = arrivalBusStation;
        this.passStationNum = passStationNum;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public String getBusLineType() {
        return busLineType;
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    /** The stations passed between departure and arrival. */
    public int getPassStationNum() {
        return passStationNum;
    }
}
