// Stand-in for the AMap location SDK (its location service and servers can't be had here).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Locates the device once from Android's last known position (GPS, else network) and answers
 * later on the main looper, as the SDK does.
 */
public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * This stub ignores the option, unlike AMap's client, which locates as the option says.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        AMapLocation location;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location known = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (known == null) {
                known = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            location = known != null ? new AMapLocation(known) : new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        } catch (SecurityException e) {
            location = new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
        final AMapLocation answer = location;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onLocationChanged(answer);
            }
        });
    }

    /** Frees the client; a fix still pending is no longer answered. */
    public void onDestroy() {
        listener = null;
    }
}
