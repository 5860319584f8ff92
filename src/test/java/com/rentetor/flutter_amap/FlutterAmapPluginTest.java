/*
 * Drives the map plugin's channel with JSON arguments through a fresh ExampleHost and reads
 * results as the maps and lists that reply.value carries. Each test starts after an initialize
 * call that sets a city and a 500 search radius. The tests cover nearby stations and lines, the
 * fallback to the device's last known position, the coarse-location permission, search tips, bus
 * routes and the subtitle text built by LBSManager.
 */
package com.rentetor.flutter_amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;

import com.amap.api.services.route.BusPath;

import example.ExampleHost;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlutterAmapPluginTest {
    static final String CHANNEL = "com.rentetor/flutter_amap";
    /**
     * Coordinates are JSON strings here. They equal the position later passed to host.locate, so
     * the located and explicit requests can be compared.
     */
    static final String NEAR_TOWN_HALL = "{\"longitude\": \"118.1100\", \"latitude\": \"24.4660\"}";

    ExampleHost host;

    @Before
    public void start() throws JSONException {
        host = new ExampleHost().start();
        // Every test starts from this state, and tests that call initialize again replace it.
        call("initialize", "{\"city\": \"厦门\", \"searchRadius\": \"500\"}");
    }

    /**
     * Only the value is returned, so an unanswered call also gives null, after runUntil has waited
     * up to ANSWER_MILLIS.
     */
    Object call(String method, String json) throws JSONException {
        return host.callJson(CHANNEL, method, json).value;
    }

    @Test
    public void getPlatformVersionNamesTheRelease() throws JSONException {
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion", null));
    }

    @Test
    public void requestNearbyListCleansStationsAndLines() throws JSONException {
        Map<?, ?> nearby = (Map<?, ?>) call("requestNearbyList", NEAR_TOWN_HALL);
        assertEquals(true, nearby.get("succeed"));
        assertEquals(Arrays.asList("镇海路口", "文化宫", "中山公园"), nearby.get("stationList"));
        assertEquals(Arrays.asList("3路", "1路"), nearby.get("lineList"));
    }

    @Test
    public void aNullSearchRadiusFallsBackTo500() throws JSONException {
        // With radius 100 this point has no stations, while 500 gives three. The null radius then
        // gives the same three as 500, which is how the fallback shows.
        call("initialize", "{\"city\": \"厦门\", \"searchRadius\": \"100\"}");
        assertEquals(Collections.emptyList(), ((Map<?, ?>) call("requestNearbyList", NEAR_TOWN_HALL)).get("stationList"));
        call("initialize", "{\"city\": \"厦门\", \"searchRadius\": null}");
        assertEquals(Arrays.asList("镇海路口", "文化宫", "中山公园"), ((Map<?, ?>) call("requestNearbyList", NEAR_TOWN_HALL)).get("stationList"));
    }

    @Test
    public void requestNearbyListWithoutCoordinatesLocatesTheDevice() throws JSONException {
        // Empty coordinates with no known device position fail with succeed false and the fixed
        // failure message.
        Map<?, ?> unlocated = (Map<?, ?>) call("requestNearbyList", "{\"longitude\": \"\", \"latitude\": \"\"}");
        assertEquals(false, unlocated.get("succeed"));
        assertEquals("获取附近信息失败", unlocated.get("message"));
        host.locate(118.1100, 24.4660);
        // Once the last known position equals NEAR_TOWN_HALL, arguments without coordinates give
        // the same map as the explicit ones.
        assertEquals(call("requestNearbyList", NEAR_TOWN_HALL), call("requestNearbyList", "{}"));
    }

    @Test
    public void requestLocationNeedsTheCoarseLocationPermission() throws JSONException {
        host.locate(118.1, 24.4);
        // Without the permission the value is null, and the activity records a request whose first
        // permission is the coarse-location one. After the grant, the same call answers the
        // simulated coordinates with an empty address and message.
        assertNull(call("requestLocation", null));
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(Map.of("succeed", true, "longitude", 118.1, "latitude", 24.4, "address", "", "message", ""), call("requestLocation", null));
    }

    @Test
    public void requestTipsGivesNamesAddressesAndCoordinatesWhereThereAreAny() throws JSONException {
        Map<?, ?> tips = (Map<?, ?>) call("requestTips", "{\"key\": \"火车站\"}");
        assertEquals(true, tips.get("succeed"));
        // Only the first tip has coordinates. The second, a line, has just a name and an address,
        // with no longitude or latitude keys.
        assertEquals(Arrays.asList(Map.of("name", "火车站", "address", "1路(火车站-轮渡)/3路;BRT1", "longitude", 118.116, "latitude", 24.47),
                Map.of("name", "1路(火车站-轮渡)", "address", "普通公交线路")), tips.get("tips"));
    }

    @Test
    public void requestRouteGivesEachLinesSegmentsInTravelOrder() throws JSONException {
        // The origin latitude key is spelled orginLatitude here, and the coordinates are JSON
        // numbers rather than strings.
        Map<?, ?> routes = (Map<?, ?>) call("requestRoute", "{\"originLongitude\": 118.1165, \"orginLatitude\": 24.4705,"
                + " \"destinationLongitude\": 118.1070, \"destinationLatitude\": 24.4630}");
        assertEquals(true, routes.get("succeed"));
        List<?> tips = (List<?>) routes.get("tips");
        assertEquals(2, tips.size());
        Map<?, ?> first = (Map<?, ?>) tips.get(0);
        assertEquals("1路", first.get("title"));
        assertEquals("0小时5分钟（1公里）", first.get("timeInfo"));
        assertEquals("5分钟 • 2元 • 步行 150 米", first.get("subtitle"));
        List<?> segments = (List<?>) first.get("segments");
        // Segments keep travel order: a walk to the stop, the bus leg, then a walk to the
        // destination.
        assertEquals(Arrays.asList("walk", "bus", "walk"), segments.stream().map(s -> ((Map<?, ?>) s).get("type")).toList());
        Map<?, ?> bus = (Map<?, ?>) segments.get(1);
        // viaBusStops arrives as an Integer, so it is compared with the int 1.
        assertEquals(Arrays.asList("1路(火车站-轮渡)", "火车站", "中山公园(南门)", 1),
                Arrays.asList(bus.get("name"), bus.get("departureStop"), bus.get("arrivalStop"), bus.get("viaBusStops")));
        assertEquals("3路", ((Map<?, ?>) tips.get(1)).get("title"));
    }

    @Test
    public void getSubtitleShowsAnHourWithoutMinutes() {
        BusPath hour = new BusPath(3600, 10000, 2, 300, Collections.emptyList());
        // Traced through the asserted text, this path's 3600 shows as one hour with no minutes
        // part, its 2 as the fare and its 300 as the walking metres, all joined by bullets.
        assertEquals("1小时 • 2元 • 步行 300 米", LBSManager.getManager().getSubtitle(hour));
    }
}
