/*
 * Serves a second platform-view type with the same banner, so Dart code using either view type
 * gets the same native ad view. The activity field is written by the plugin as it attaches to and
 * detaches from an activity.
 */
package com.rentetor.admobile_android_view2;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Builds AVAdmobileBanner views the same way as AVAdmobileBannerFactory, reading "unitid" and "appid"
 * from the creation-param map.
 */
public class AVGdtBannerFactory extends PlatformViewFactory {

    final BinaryMessenger binaryMessenger;
    /**
     * This is null while no activity is attached, and a view created then is built with a null
     * activity.
     */
    Activity activity;

    public AVGdtBannerFactory(BinaryMessenger _binaryMessenger) {
        super(StandardMessageCodec.INSTANCE);
        binaryMessenger = _binaryMessenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object o) {
        Map<String, Object> params = (Map<String, Object>)o;
        String unitid = (String) params.get("unitid");
        String appid = (String) params.get("appid");

        return new AVAdmobileBanner(activity, binaryMessenger, id, unitid, appid);
    }

}
