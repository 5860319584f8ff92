package com.rentetor.flutter_feedback;

import android.app.Application;
import android.os.Build;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class FlutterFeedbackPlugin implements MethodChannel.MethodCallHandler {
  final PluginRegistry.Registrar registrar;
  public static void registerWith(PluginRegistry.Registrar registrar) {
    // This channel name must match the one used on the Dart side, or calls never arrive here.
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "com.rentetor/flutter_feedback");
    channel.setMethodCallHandler(new FlutterFeedbackPlugin(registrar));
  }

  FlutterFeedbackPlugin(PluginRegistry.Registrar registrar) {
    this.registrar = registrar;
  }

  @Override
  public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if (call.method.equals("initialize")) {
      String appKey = call.argument("appKey");
      String appSecret = call.argument("appSecret");
      // Assumes the registrar context is the Application. A different context type makes this cast
      // throw.
      FeedbackAPI.init((Application)registrar.context(), appKey, appSecret);
      // Replies right after init returns. Init outcome is not reported back to Dart.
      result.success(null);
    } else if (call.method.equals("openFeedback")) {
      Map extInfo = call.argument("extInfo");
      // The listener is invoked once per call, so the result is answered exactly once.
      FeedbackManager.getInstance().openFeedback(extInfo, new FeedbackManager.OnFeedbackListener() {
          @Override
          public void onResponse(boolean succeed, String message) {
              Map ret = new HashMap();
              ret.put("succeed", succeed);
              // A null message is sent as an empty string, so Dart always receives a string under
              // "message".
              ret.put("message", (message == null) ? "" : message);
              result.success(ret);
          }
      });
    } else if (call.method.equals("getFeedbackInfo")) {
        FeedbackManager.getInstance().getFeedbackInfo(new FeedbackManager.OnRequestFeedbackUnreadCountListener() {
            @Override
            public void onResponse(int unreadCount, String message) {
                Map ret = new HashMap();
                // The reply map always carries both "unreadCount" and "message", on success and on
                // error alike.
                ret.put("unreadCount", unreadCount);
                ret.put("message", (message == null) ? "" : message);
                result.success(ret);
            }
        });
    } else {
      result.notImplemented();
    }
  }
}
