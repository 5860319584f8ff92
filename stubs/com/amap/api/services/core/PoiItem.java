// Stand-in for the AMap search SDK (its servers and map data can't be had here).
package com.amap.api.services.core;

/** A place of the map: for a bus stop, the snippet lists the lines that stop there, null when none do. */
public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint point;
    private final String typeCode;
    private final String cityName;

    public PoiItem(String title, String snippet, LatLonPoint point, String typeCode, String cityName) {
        this.title = title;
        this.snippet = snippet;
        this.point = point;
        this.typeCode = typeCode;
        this.cityName = cityName;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getCityName() {
        return cityName;
    }
}
