// Stand-in for the AMap search SDK (its servers and map data can't be had here).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.MapData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;

/** Searches the map's places of one type and city around a centre, nearest first. */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    public static class Query {
        final String keyword;
        final String typeCode;
        final String city;
        int pageSize = 20;

        public Query(String keyword, String typeCode, String city) {
            this.keyword = keyword;
            this.typeCode = typeCode;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored in this stub, unlike the SDK, which needs it to reach its search
     * service.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem station : MapData.STATIONS) {
            if (MapData.inCity(station, query.city)
                    && (query.typeCode.isEmpty() || station.getTypeCode().equals(query.typeCode))
                    && station.getTitle().contains(query.keyword)
                    && (bound == null || bound.center.distanceTo(station.getLatLonPoint()) <= bound.radius)) {
                found.add(station);
            }
        }
        if (bound != null) {
            found.sort(Comparator.comparingDouble(station -> bound.center.distanceTo(station.getLatLonPoint())));
        }
        final ArrayList<PoiItem> page = new ArrayList<>(found.subList(0, Math.min(query.pageSize, found.size())));
        // Code 1000 is the SDK's success code, and this stub always sends it, while the SDK sends
        // other codes when a search fails.
        MapData.answer(() -> listener.onPoiSearched(new PoiResult(page), 1000));
    }
}
