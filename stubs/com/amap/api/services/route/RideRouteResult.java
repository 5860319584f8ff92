// Stand-in for the AMap search SDK (its servers and map data can't be had here).
package com.amap.api.services.route;

/** Only bus routes are searched here, so this result is never given. */
public class RideRouteResult {
}
