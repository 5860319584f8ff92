/*
 * Runs AMap location, POI, input-tip and bus-route requests for the plugin and reduces each result
 * to plain strings, lists and maps. A single lazily made instance holds the city and search radius
 * that every search reads, so values set once apply to all later requests. Each request starts an
 * asynchronous SDK call and reports through its own listener interface with a success flag and a
 * message. Failures send empty lists and a fixed message rather than throwing. Route results pass
 * through creatStepsInfo, getTitle and getSubtitle to become display text and per-step segments.
 */
package com.rentetor.flutter_amap;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LBSManager {

    /**
     * Created on the first getManager call and reused after that; nothing resets it.
     */
    private static LBSManager instance = null;
    private String _city;
    /**
     * Radius passed to the POI search bound; it stays at the int default 0 until setSearchRadius
     * runs.
     */
    private int _searchRadius;

    static LBSManager getManager()
    {
        if (instance != null)
        {
            return instance;
        }

        instance = new LBSManager();
        return instance;
    }

    void setCity(String city)
    {
        _city = city;
    }

    void setSearchRadius(String searchRadius)
    {
        if (searchRadius == null)
        {
            _searchRadius = 500;
            return;
        }

        // The cast drops the fraction, so "750.9" gives 750. A non-numeric string makes
        // parseDouble throw NumberFormatException.
        _searchRadius = (int)Double.parseDouble(searchRadius);
    }

    /**
     * A new one-shot client is made per request and destroyed after its fix; the listener receives
     * exactly one onResponse per location callback.
     */
    void requestLocation(Context context, final OnRequstLocationListener listener)
    {
        // A null listener ends the call before any client is made, so nothing is started.
        if (listener == null) return;

        // init location
        final AMapLocationClient locationClient = new AMapLocationClient(context);
        AMapLocationClientOption myOption = new AMapLocationClientOption();
        myOption.setOnceLocation(true);
        locationClient.setLocationOption(myOption);

        //声明定位回调监听器
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The client is destroyed before the listener runs, so it is released whether or
                // not the fix worked.
                locationClient.onDestroy();
                // A null location or any nonzero error code counts as failure, reported with zero
                // coordinates and an empty address.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    listener.onResponse(true, aMapLocation.getLongitude(), aMapLocation.getLatitude(), aMapLocation.getAddress(), "");
                }
                else {
                    listener.onResponse(false, 0, 0, "", "获取定位信息失败");
                }
            }
        });

        // start location
        locationClient.startLocation();
    }

    void requestNearbyStationList(Context context, String longitude, String latitude, final OnRequstNearbyListener listener)
    {
        if (listener == null) return;

        // 指定经纬度，请求附近公交站和线路
        if (longitude != null && longitude.length() > 0 &&
                latitude != null && latitude.length() > 0)
        {
            requestNearbyStationList(context, Double.parseDouble(longitude), Double.parseDouble(latitude), listener);
            return;
        }

        // 没有传经纬度，尝试定位
        final AMapLocationClient locationClient = new AMapLocationClient(context);
        AMapLocationClientOption myOption = new AMapLocationClientOption();
        myOption.setOnceLocation(true);
        locationClient.setLocationOption(myOption);

        //声明定位回调监听器
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                locationClient.onDestroy();
                // On a good fix the search reuses the device coordinates; otherwise the listener
                // gets empty station and line lists.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0)
                    requestNearbyStationList(context, aMapLocation.getLongitude(), aMapLocation.getLatitude(), listener);
                else
                    listener.onResponse(false, new ArrayList<String>(), new ArrayList<String>(), "获取附近信息失败");
            }
        });

        // start location
        locationClient.startLocation();
    }

    void requestNearbyStationList(Context context, double longitude, double latitude, final OnRequstNearbyListener listener)
    {
        // init bus station query
        final PoiSearch.Query query = new PoiSearch.Query("", "150700", _city);
        query.setPageSize(30);

        // init search
        final PoiSearch search = new PoiSearch(context, query);
        // LatLonPoint takes latitude first, the reverse of this method's parameter order; the
        // circle's radius is _searchRadius.
        search.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), _searchRadius));

        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {

                // A null result is reported as failure with empty station and line lists.
                if (poiResult == null)
                {
                    listener.onResponse(false, new ArrayList<String>(), new ArrayList<String>(), "获取附近信息失败");
                    return;
                }

                List<String> stationList = new ArrayList<String>();
                List<String> lineList = new ArrayList<String>();

                for (PoiItem item : poiResult.getPois())
                {
                    String title = item.getTitle();
                    // Titles containing 临时 are left out of the station list, but that item's
                    // snippet lines below are still collected.
                    if (title != null && !title.contains("临时"))
                    {
                        // The greedy pattern removes everything from the first "(" to the last
                        // ")", so "A(x)B(y)" becomes "A". Stations are not deduplicated, so the
                        // same cleaned name can appear twice.
                        Pattern compile = Pattern.compile("\\(.*\\)", Pattern.DOTALL);
                        Matcher matcher = compile.matcher(title);
                        String cleanTitle = matcher.replaceAll("");

                        stationList.add(cleanTitle);
                    }

                    // A station without a snippet has no lines; entries are split on ";" and then
                    // "/", each going through addLineName.
                    if (item.getSnippet() == null) continue;
                    List<String> snippets = Arrays.asList(item.getSnippet().split(";"));
                    for (String snippet : snippets)
                    {
                        if (snippet.contains("/")) // 503/449/517/517(区间) 、 2路/6路/506/15路/20路(区间)/23路(支线)/56路/631/30路 、 172/891 、 BRT1/1路
                        {
                            List<String> subLines = Arrays.asList(snippet.split("/"));
                            for (String subLine : subLines)
                            {
                                addLineName(lineList, subLine);
                            }
                        }
                        else
                        {
                            addLineName(lineList, snippet);
                        }
                    }
                }

                // Success is reported even when the POI list yields no stations or lines.
                listener.onResponse(true, stationList, lineList, "");
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });

        search.searchPOIAsyn();
    }

    /**
     * Strips the parenthesized part, drops names left empty, and adds a name only if the list
     * lacks it. With "517" already present, "517(X)" reduces to "517" and is skipped. The contains
     * check makes each insert linear in the list size.
     */
    private void addLineName(List<String> lineList, String snippet)
    {
        if (snippet == null || snippet.length() <= 0) return;

        Pattern compile = Pattern.compile("\\(.*\\)", Pattern.DOTALL);
        Matcher matcher = compile.matcher(snippet);
        snippet = matcher.replaceAll("");
        if (snippet.length() <= 0) return;

        if (!lineList.contains(snippet))
            lineList.add(snippet);
    }

    void requestTipsSearch(Context context, String key, final OnRequstTipsListener listener)
    {
        //初始化查询对象
        InputtipsQuery query = new InputtipsQuery(key, _city);
        query.setCityLimit(true);// 限制在当前城市

        //初始化Inputtips对象
        Inputtips task = new Inputtips(context, query);

        //请求地点数据
        task.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int i) {
                // A null list means failure; an empty list is still reported as success with no
                // tips.
                if (list == null) {
                    listener.onResponse(false, new ArrayList<Map>(), "获取附近信息失败");
                }
                else {
                    List<Map> tips = new ArrayList<Map>();

                    for (Tip tip : list)
                    {
                        // Each tip becomes a raw map with name and address, plus coordinates only
                        // when present, so Dart must handle missing longitude and latitude keys.
                        Map map = new HashMap<String, Object>();
                        map.put("name", tip.getName());
                        map.put("address", tip.getAddress());
                        // A tip without a point, such as a bus line, has no coordinates.
                        if (tip.getPoint() != null) {
                            map.put("longitude", tip.getPoint().getLongitude());
                            map.put("latitude", tip.getPoint().getLatitude());
                        }
                        tips.add(map);
                    }

                    listener.onResponse(true, tips, "");
                }
            }
        });

        //发送请求
        task.requestInputtipsAsyn();
    }

    void requestRoutes(
            Context context,
            double originLongitude,
            double originLatitude,
            double destinationLongitude,
            double destinationLatitude,
            final OnRequstRoutesListener listener)
    {
        int mode = 0;
        int nightFlag = 0;// 0代表不计算夜班车，1代表计算夜班车
        // Mode and night flag go to the bus query as given, and both points are built latitude
        // first.
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
                new RouteSearch.FromAndTo(new LatLonPoint(originLatitude, originLongitude), new LatLonPoint(destinationLatitude, destinationLongitude)),
                mode, _city, nightFlag);

        RouteSearch routeSearch = new RouteSearch(context);
        // Only the bus callback does any work, since only calculateBusRouteAsyn is started; the
        // drive, walk and ride callbacks stay empty.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(final BusRouteResult result, int i) {
                // A null result is a failure with an empty list. Otherwise each path becomes one
                // route map, in the order the SDK returns them.
                if (result == null) {
                    listener.onResponse(false, new ArrayList<Map>(), "获取路线失败");
                }
                else {
                    List<Map> routes = new ArrayList<Map>();

                    for (BusPath path : result.getPaths())
                    {
                        routes.add(creatStepsInfo(path));
                    }

                    listener.onResponse(true, routes, "");
                }
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
        routeSearch.calculateBusRouteAsyn(query);
    }

    /**
     * Builds one route map with timeInfo, title, subtitle and a segments list. The divisions treat
     * duration as seconds and distance as meters: 5400 and 12500 give 1 hour, 30 minutes and 12
     * km, with the kilometers truncated.
     */
    Map creatStepsInfo(BusPath busPath)
    {
        Map map = new HashMap<String, Object>();

        // time info
        int busHour = (int) busPath.getDuration() / 3600;
        int busMinute = (int) (busPath.getDuration() / 60) % 60;
        int busDistance = (int)busPath.getDistance() / 1000;
        map.put("timeInfo", String.format("%d小时%d分钟（%d公里）", busHour, busMinute, busDistance));

        // title - transport line
        map.put("title", this.getTitle(busPath));

        // subtitle - duration, cost, walking
        map.put("subtitle", this.getSubtitle(busPath));

        // child
        List<Map> segments = new ArrayList<Map>();

        for (BusStep busStep : busPath.getSteps())
        {
            RouteRailwayItem railwayItem = busStep.getRailway();
            // Only the first bus line of a step is used; a step with no lines gets null and may
            // fall through to the railway check.
            RouteBusLineItem lineItem = busStep.getBusLines().size() > 0 ? busStep.getBusLines().get(0) : null;
            RouteBusWalkItem walkItem = busStep.getWalk();

            // A step can add two segments: a walk first when its distance is above 0, then one
            // bus, metro or railway leg.
            if (walkItem != null && walkItem.getDistance() > 0)
            {
                Map itemMap = new HashMap<String, Object>();
                itemMap.put("type", "walk");
                itemMap.put("distance", walkItem.getDistance());
                itemMap.put("duration", walkItem.getDuration());
                segments.add(itemMap);
            }

            if (lineItem != null && lineItem.getBusLineName() != null && lineItem.getBusLineName().length() > 0)
            {
                Map itemMap = new HashMap<String, Object>();
                // The line type decides the label: "metro" when it contains 地铁, otherwise "bus".
                itemMap.put("type", lineItem.getBusLineType().contains("地铁") ? "metro" : "bus");
                itemMap.put("name", lineItem.getBusLineName());
                itemMap.put("departureStop", lineItem.getDepartureBusStation().getBusStationName());
                itemMap.put("arrivalStop", lineItem.getArrivalBusStation().getBusStationName());
                itemMap.put("viaBusStops", lineItem.getPassStationNum());
                segments.add(itemMap);
            }
            else if (railwayItem != null && railwayItem.getName() != null && railwayItem.getName().length() > 0)
            {
                Map itemMap = new HashMap<String, Object>();
                itemMap.put("type", "railway");
                itemMap.put("name", railwayItem.getName());
                segments.add(itemMap);
            }
        }

        map.put("segments", segments);
        return map;
    }

    /**
     * Joins each step's bus line names with "/" and the steps with " → ", skipping steps without
     * lines and stripping parenthesized parts. Lines ["1(a)", "2"] then ["3"] give "1/2 → 3", and
     * no lines at all give "". Unlike creatStepsInfo, every line of a step counts here.
     */
    String getTitle(BusPath busPath)
    {
        List<String> allBusNames = new ArrayList<String>();
        List<BusStep> busStepList = busPath.getSteps();
        for (BusStep busStep : busStepList) {
            List<String> busNames = new ArrayList<String>();

            List<RouteBusLineItem> buslines = busStep.getBusLines();
            for (RouteBusLineItem busline : buslines) {
                String busName = busline.getBusLineName();
                busName = Pattern
                        .compile("\\(.*\\)", Pattern.DOTALL)
                        .matcher(busName)
                        .replaceAll("");
                busNames.add(busName);
            }

            if (busNames.size() > 0) {
                allBusNames.add(TextUtils.join("/", busNames));
            }
        }

        if (allBusNames.size() == 0) {
            return "";
        }

        return TextUtils.join(" → ", allBusNames);
    }

    String getSubtitle(BusPath busPath)
    {
        long second = busPath.getDuration();
        int minute = (int)second / 60;
        double cost = busPath.getCost();
        float walk = busPath.getWalkDistance();

        String time;

        // Durations under an hour are shown in minutes, exactly 60 minutes as 1小时, and longer ones
        // as hours and minutes. For example, 5400 seconds gives 90 minutes, shown as 1小时30分钟;
        // leftover seconds are truncated away.
        if (minute == 60) {
            time = "1小时";
        } else if (minute < 60) {
            time = String.format("%d分钟", minute);
        }
        else
        {
            int h = minute / 60;
            int m = minute % 60;
            time = String.format("%d小时%d分钟", h, m);
        }

        // Cost and walking distance are rounded to whole numbers by %.0f, which rounds half up, so
        // 3.5 becomes "4".
        return String.format("%s • %.0f元 • 步行 %.0f 米", time, cost, walk);
    }

    /**
     * These are the listener contracts for the four requests; on failure each one passes a false
     * flag, empty or zero values and a message.
     */
    public interface OnRequstLocationListener
    {
        void onResponse(boolean succeed, double longitude, double latitude, String address, String message);
    }

    public interface OnRequstNearbyListener
    {
        void onResponse(boolean succeed, List<String> stationList, List<String> lineList, String message);
    }

    public interface OnRequstTipsListener
    {
        void onResponse(boolean succeed, List<Map> tips, String message);
    }

    public interface OnRequstRoutesListener
    {
        void onResponse(boolean succeed, List<Map> routes, String message);
    }
}
