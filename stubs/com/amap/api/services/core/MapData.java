// Stand-in for AMap's map data (its servers can't be had here): the few stations and lines of map-data.json.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stations and bus lines that the search stand-ins answer from. */
public final class MapData {

    /** A bus line: its name, its type and its stations in their order along it. */
    public static final class Line {
        public final String name;
        public final String type;
        public final List<PoiItem> stops = new ArrayList<>();

        Line(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    public static final List<PoiItem> STATIONS = new ArrayList<>();
    public static final List<Line> LINES = new ArrayList<>();

    static {
        try (InputStream in = MapData.class.getResourceAsStream("map-data.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            JSONObject data = new JSONObject(bytes.toString(StandardCharsets.UTF_8));
            Map<String, PoiItem> byName = new LinkedHashMap<>();
            JSONArray stations = data.getJSONArray("stations");
            for (int i = 0; i < stations.length(); i++) {
                JSONObject s = stations.getJSONObject(i);
                PoiItem item = new PoiItem(s.getString("name"), s.optString("lines", null),
                        new LatLonPoint(s.getDouble("latitude"), s.getDouble("longitude")), s.getString("type"), s.getString("city"));
                STATIONS.add(item);
                byName.put(item.getTitle(), item);
            }
            JSONArray lines = data.getJSONArray("lines");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject l = lines.getJSONObject(i);
                Line line = new Line(l.getString("name"), l.getString("type"));
                JSONArray stops = l.getJSONArray("stops");
                for (int j = 0; j < stops.length(); j++) {
                    line.stops.add(byName.get(stops.getString(j)));
                }
                LINES.add(line);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("map-data.json can't be read", e);
        }
    }

    private MapData() {
    }

    /** An empty or null city is every city. */
    public static boolean inCity(PoiItem station, String city) {
        return city == null || city.isEmpty() || station.getCityName().equals(city);
    }

    /** The station of the city nearest to point, null when the city has none. */
    public static PoiItem nearest(LatLonPoint point, String city) {
        PoiItem nearest = null;
        for (PoiItem station : STATIONS) {
            if (inCity(station, city) && (nearest == null
                    || point.distanceTo(station.getLatLonPoint()) < point.distanceTo(nearest.getLatLonPoint()))) {
                nearest = station;
            }
        }
        return nearest;
    }

    /** Answers later on the main looper, as the SDK's searches do. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
