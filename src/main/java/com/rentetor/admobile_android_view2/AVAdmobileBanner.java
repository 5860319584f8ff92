/*
 * Hosts one banner ad as a Flutter platform view: the constructor wraps an ADSuyi banner inside a
 * FrameLayout, starts loading it at once, and opens a channel named after the view id. Load
 * success and failure travel to Dart as "adReceived" and "adFailed" with no arguments. Every call
 * coming from Dart is answered as not implemented. dispose releases the ad and detaches the
 * channel handler, so it should be the last call on the view.
 */
package com.rentetor.admobile_android_view2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import cn.admobiletop.adsuyi.ad.ADSuyiBannerAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiBannerAdListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

public class AVAdmobileBanner implements PlatformView, MethodChannel.MethodCallHandler {

    private final ADSuyiBannerAd adView;
    /**
     * The container is created before the ad so the ad can render into it, and getView hands this
     * same layout to Flutter.
     */
    private final FrameLayout flContainer;
    private final MethodChannel methodChannel;

    AVAdmobileBanner(Activity activity, BinaryMessenger messenger, int id, String unitid, String appid) {
        flContainer = new FrameLayout(activity);
        adView = new ADSuyiBannerAd(activity, flContainer);

    	adView.setAutoRefreshInterval(60);
        adView.setOnlySupportPlatform(null);

        adView.setListener(new ADSuyiBannerAdListener() {

            @Override
            public void onAdReceive(ADSuyiAdInfo adInfo) {
                sendADReceived();
            }

            @Override
            public void onAdFailed(ADSuyiError error) {
                sendADFailed();
            }

            @Override
            public void onAdExpose(ADSuyiAdInfo adInfo) {

            }

            @Override
            public void onAdClick(ADSuyiAdInfo adInfo) {

            }

            @Override
            public void onAdClose(ADSuyiAdInfo adInfo) {

            }
        });

        adView.loadAd(unitid);

        // The id suffix gives each banner its own channel, so two banners with ids 0 and 1 send
        // events on ".../id_0" and ".../id_1" without mixing.
        methodChannel = new MethodChannel(messenger, "com.rentetor~admobile_android_view/banner/id_" + id);
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public View getView() {
        return flContainer;
    }

    @Override
    public void dispose() {
        adView.release();
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public void onInputConnectionLocked() {
    }

    @Override
    public void onInputConnectionUnlocked() {
    }

    private void sendADReceived() {
        // The reply callbacks are empty, so whatever Dart returns, including an error or a missing
        // handler, is ignored.
        methodChannel.invokeMethod("adReceived", null, new MethodChannel.Result() {
            @Override
            public void success(Object o) {
            }

            @Override
            public void error(String s, String s1, Object o) {
            }

            @Override
            public void notImplemented() {
            }
        });
    }

    private void sendADFailed() {
        methodChannel.invokeMethod("adFailed", null, new MethodChannel.Result() {
            @Override
            public void success(Object o) {
            }

            @Override
            public void error(String s, String s1, Object o) {
            }

            @Override
            public void notImplemented() {
            }
        });
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {

        switch (methodCall.method) {
            default:
                result.notImplemented();
        }

    }

}
