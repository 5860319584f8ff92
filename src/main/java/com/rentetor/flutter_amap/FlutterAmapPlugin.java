/*
 * Answers Dart calls by forwarding each one to the shared LBSManager and turning its callback data
 * into maps for Dart. "initialize" stores the city and search radius that later nearby, tips and
 * route searches read, so it should run before them. Searches reply asynchronously from inside the
 * LBSManager listener. Each reply map carries a "succeed" flag and a "message" that is never null.
 * Location access goes through the registrar's activity and context.
 */
package com.rentetor.flutter_amap;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridges the "com.rentetor/flutter_amap" channel to LBSManager; every reply goes through result
 * exactly once per call.
 */
public class FlutterAmapPlugin implements MethodCallHandler {

  /**
   * Supplies the activity for permission checks and the context handed to every LBSManager
   * request.
   */
  final Registrar _registrar;

  FlutterAmapPlugin(Registrar registrar) {
    _registrar = registrar;
  }

  /** Plugin registration. */
  public static void registerWith(Registrar registrar) {
    // Uses the registrar API: one handler instance per registration, bound to that registrar's
    // messenger.
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "com.rentetor/flutter_amap");
    channel.setMethodCallHandler(new FlutterAmapPlugin(registrar));
  }

  @Override
  public void onMethodCall(MethodCall call, final Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    }
    else if (call.method.equals("initialize"))
    {
      Map<String, Object> params = (Map<String, Object>)call.arguments;
      String city = (String) params.get("city");
      // The radius arrives as a string, such as "800" or "800.0"; a null or missing value makes
      // LBSManager fall back to 500.
      String searchRadius = (String) params.get("searchRadius");

      LBSManager.getManager().setCity(city);
      LBSManager.getManager().setSearchRadius(searchRadius);

      result.success(null);
    }
    else if (call.method.equals("requestLocation"))
    {
      // Only coarse location is checked; without it no location request is made.
      int perm = ContextCompat.checkSelfPermission(_registrar.activity(), Manifest.permission.ACCESS_COARSE_LOCATION);
      if (PackageManager.PERMISSION_GRANTED == perm) {
        LBSManager.getManager().requestLocation(_registrar.context(), new LBSManager.OnRequstLocationListener() {
          @Override
          public void onResponse(boolean succeed, double longitude, double latitude, String address, String message)
          {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("succeed", succeed);
            map.put("longitude", longitude);
            map.put("latitude", latitude);
            map.put("address", address);
            map.put("message", message != null ? message : "");
            // success is called from the LBSManager callback, after onMethodCall has already
            // returned.
            result.success(map);
          }
        });
      }
      else {
        String[] permissions = new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION };
        // Request code 1 is passed to the platform prompt. The reply below is sent at once with
        // null, so Dart gets null instead of a map and the outcome of the prompt does not reach
        // this call.
        ActivityCompat.requestPermissions(_registrar.activity(), permissions, 1);
        result.success(null);
      }
    }
    else if (call.method.equals("requestNearbyList"))
    {
      Map<String, Object> params = (Map<String, Object>)call.arguments;
      // Both values are strings; if either is null or empty, LBSManager locates the device first
      // and searches around that fix.
      String longitude = (String)params.get("longitude");
      String latitude = (String)params.get("latitude");

      LBSManager.getManager().requestNearbyStationList(_registrar.context(), longitude, latitude, new LBSManager.OnRequstNearbyListener() {
        @Override
        public void onResponse(boolean succeed, List<String> stationList, List<String> lineList, String message) {
          Map<String, Object> map = new HashMap<String, Object>();
          map.put("succeed", succeed);
          map.put("stationList", stationList);
          map.put("lineList", lineList);
          map.put("message", message != null ? message : "");
          result.success(map);
        }
      });
    }
    else if (call.method.equals("requestTips"))
    {
      Map<String, Object> params = (Map<String, Object>)call.arguments;
      // The key is the search text, and the tips are limited to the city set by initialize.
      String key = (String)params.get("key");

      LBSManager.getManager().requestTipsSearch(_registrar.context(), key, new LBSManager.OnRequstTipsListener() {
        @Override
        public void onResponse(boolean succeed, List<Map> tips, String message) {
          Map<String, Object> map = new HashMap<String, Object>();
          map.put("succeed", succeed);
          map.put("tips", tips);
          map.put("message", message != null ? message : "");
          result.success(map);
        }
      });
    }
    else if (call.method.equals("requestRoute"))
    {
      Map<String, Object> params = (Map<String, Object>)call.arguments;
      double originLongitude = (double)params.get("originLongitude");
      // Keys are read exactly as written here, including "orginLatitude"; each value must arrive
      // as a Double, because the cast unboxes it.
      double originLatitude = (double)params.get("orginLatitude");
      double destinationLongitude = (double)params.get("destinationLongitude");
      double destinationLatitude = (double)params.get("destinationLatitude");

      LBSManager.getManager().requestRoutes(
              _registrar.context(),
              originLongitude,
              originLatitude,
              destinationLongitude,
              destinationLatitude,
              new LBSManager.OnRequstRoutesListener() {
          @Override
          public void onResponse(boolean succeed, List<Map> routes, String message) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("succeed", succeed);
            // The route list is sent under the "tips" key, the same key the tips reply uses.
            map.put("tips", routes);
            map.put("message", message != null ? message : "");
            result.success(map);
          }
        });
    }
    else {
      result.notImplemented();
    }
  }

}
