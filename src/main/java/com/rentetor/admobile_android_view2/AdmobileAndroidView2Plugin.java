/*
 * Wires the plugin into a Flutter engine. On engine attach it opens a version channel and
 * registers two banner view factories, then keeps both factories' activity field in step with the
 * activity lifecycle. Activity callbacks come after engine attach, so the factories they touch
 * already exist. Detaching from an activity clears the field, and attaching or reattaching after a
 * configuration change sets it again.
 */
package com.rentetor.admobile_android_view2;

import android.os.Build;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

public class AdmobileAndroidView2Plugin implements ActivityAware, FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;

  private AVAdmobileBannerFactory avAdmobileBannerFactory;
  private AVGdtBannerFactory avGdtBannerFactory;

  // ActivityAware
  // Activity
  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    // Both factories share the same activity, and a banner needs it when it is constructed, so
    // views made between detach and reattach receive null.
    avAdmobileBannerFactory.activity = binding.getActivity();
    avGdtBannerFactory.activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    avAdmobileBannerFactory.activity = null;
    avGdtBannerFactory.activity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    avAdmobileBannerFactory.activity = binding.getActivity();
    avGdtBannerFactory.activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
    avAdmobileBannerFactory.activity = null;
    avGdtBannerFactory.activity = null;
  }

  // FlutterPlugin
  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "admobile_android_view2");
    channel.setMethodCallHandler(this);

    avAdmobileBannerFactory = new AVAdmobileBannerFactory(flutterPluginBinding.getBinaryMessenger());
    // This view type string must match the one the Dart side uses when it asks for this platform
    // view.
    flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("com.rentetor~admobile_android_view/banner", avAdmobileBannerFactory);

    avGdtBannerFactory = new AVGdtBannerFactory(flutterPluginBinding.getBinaryMessenger());
    flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("com.rentetor~gdt_android_view/banner", avGdtBannerFactory);
  }

  // MethodCallHandler
  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Only the handler is cleared; the view factories stay registered with the registry this
    // binding provided.
    channel.setMethodCallHandler(null);
  }
}
