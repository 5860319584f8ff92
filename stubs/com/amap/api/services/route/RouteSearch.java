// Stand-in for the AMap search SDK (its servers and map data can't be had here).
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.MapData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bus routes from the station nearest the origin to the station nearest the destination: one path
 * for each line that stops at both.
 */
public class RouteSearch {
    static final double WALK_METRES_PER_SECOND = 1.2;
    static final double BUS_METRES_PER_SECOND = 6;
    /**
     * Every path costs this fixed fare in this stub, unlike the SDK, which gives the fare of the
     * route it finds.
     */
    static final float FARE = 2;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        final String city;

        /** Every mode and night flag gets the same plain routes. */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.city = city;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final List<BusPath> paths = new ArrayList<>();
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        PoiItem first = MapData.nearest(from, query.city);
        PoiItem last = MapData.nearest(to, query.city);
        for (MapData.Line line : MapData.LINES) {
            int board = line.stops.indexOf(first);
            int alight = line.stops.indexOf(last);
            if (board < 0 || alight < 0 || board == alight) {
                continue;
            }
            List<PoiItem> ride = new ArrayList<>(line.stops.subList(Math.min(board, alight), Math.max(board, alight) + 1));
            if (board > alight) {
                Collections.reverse(ride);
            }
            double busMetres = 0;
            for (int i = 1; i < ride.size(); i++) {
                busMetres += ride.get(i - 1).getLatLonPoint().distanceTo(ride.get(i).getLatLonPoint());
            }
            // Walks here are straight-line distances at a fixed speed, unlike the SDK, which
            // routes walks along streets.
            RouteBusWalkItem walkThere = walk(from.distanceTo(first.getLatLonPoint()));
            RouteBusWalkItem walkOn = walk(last.getLatLonPoint().distanceTo(to));
            RouteBusLineItem bus = new RouteBusLineItem(line.name, line.type, new BusStationItem(first.getTitle()),
                    new BusStationItem(last.getTitle()), ride.size() - 2);
            List<BusStep> steps = new ArrayList<>();
            steps.add(new BusStep(walkThere, Collections.singletonList(bus)));
            steps.add(new BusStep(walkOn, Collections.emptyList()));
            float walkMetres = walkThere.getDistance() + walkOn.getDistance();
            long seconds = walkThere.getDuration() + Math.round(busMetres / BUS_METRES_PER_SECOND) + walkOn.getDuration();
            paths.add(new BusPath(seconds, (float) (walkMetres + busMetres), FARE, walkMetres, steps));
        }
        // This stub always answers with success code 1000, while the SDK sends other codes when a
        // search fails.
        MapData.answer(() -> listener.onBusRouteSearched(new BusRouteResult(paths), 1000));
    }

    private static RouteBusWalkItem walk(double metres) {
        return new RouteBusWalkItem((float) metres, Math.round(metres / WALK_METRES_PER_SECOND));
    }
}
