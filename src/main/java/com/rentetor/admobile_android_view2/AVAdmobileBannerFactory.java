/*
 * Turns each Dart request for a banner view into an AVAdmobileBanner. It decodes the creation
 * params with the standard codec and passes along whatever activity the plugin last stored.
 */
package com.rentetor.admobile_android_view2;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class AVAdmobileBannerFactory extends PlatformViewFactory {

    final BinaryMessenger binaryMessenger;
    Activity activity;

    public AVAdmobileBannerFactory(BinaryMessenger _binaryMessenger) {
        super(StandardMessageCodec.INSTANCE);
        binaryMessenger = _binaryMessenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object o) {
        // The params must be a map; "unitid" and "appid" are read as strings and come out null if
        // absent.
        Map<String, Object> params = (Map<String, Object>)o;
        String unitid = (String) params.get("unitid");
        String appid = (String) params.get("appid");

        return new AVAdmobileBanner(activity, binaryMessenger, id, unitid, appid);
    }
}
