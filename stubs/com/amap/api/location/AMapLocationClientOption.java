// Stand-in for the AMap location SDK (its location service and servers can't be had here).
package com.amap.api.location;

/** How a client locates; this stand-in always locates once. */
public class AMapLocationClientOption {
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }
}
