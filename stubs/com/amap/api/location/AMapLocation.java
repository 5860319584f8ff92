// Stand-in for the AMap location SDK (its location service and servers can't be had here).
package com.amap.api.location;

import android.location.Location;

/** A located position, or an error code other than 0 when there is none. */
public class AMapLocation extends Location {
    /** The SDK's code for a missing location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** The SDK's code for no position found. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;

    private final int errorCode;

    AMapLocation(Location location) {
        super(location);
        errorCode = 0;
    }

    AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** No address lookup can be had here. */
    public String getAddress() {
        return "";
    }
}
