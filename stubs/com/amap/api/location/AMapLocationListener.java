// Stand-in for the AMap location SDK (its location service and servers can't be had here).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
