/*
 * Serves a Flutter method channel that gives Dart code Android device and app utilities: a
 * persisted device identifier, app storage paths, clipboard access, opening URLs and store pages,
 * typed key-value storage, age calculation and privacy-consent flags. onAttachedToEngine registers
 * this object as the channel handler. onAttachedToActivity captures the Activity and records a
 * first-launch timestamp once. Most handler branches reach the application context through that
 * Activity, so they expect an attached Activity. All stored values share the default
 * SharedPreferences file: doubles are kept as strings, and lists and maps as Gson JSON.
 */
package com.rentetor.flutter_zm_foundation;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Acts as the channel handler and the Activity lifecycle observer at once, so the calls and the
 * lifecycle callbacks share the activity field.
 */
public class FlutterZmFoundationPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {
  /**
   * Created in onAttachedToEngine. onDetachedFromEngine removes its handler but keeps the
   * reference.
   */
  public MethodChannel channel;

  /**
   * Set on attach and reattach, and null between any detach and the next attach; handler branches
   * read the application context through it.
   */
  public Activity activity;

  /**
   * Reads the "InstallChannel" string from the application's manifest meta-data. It returns ""
   * only when the package lookup fails, and null when the manifest has no such meta-data.
   */
  public String getInstallChannel() {
    try {
      ApplicationInfo appInfo = this.activity.getApplicationContext().getPackageManager()
              .getApplicationInfo(this.activity.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);

      // The GET_META_DATA flag passed above is what fills metaData; without it this lookup would
      // return null.
      return appInfo.metaData != null ? appInfo.metaData.getString("InstallChannel") : null;
    }
    catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    // Dart must use this exact channel name, and any method name not matched in onMethodCall gets
    // notImplemented.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.rentetor/flutter_zm_foundation");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    activity = binding.getActivity();
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    // The contains guard makes this write happen once per preferences file, so later attaches keep
    // the earliest time that getFirstLaunchTime reports.
    if (!sp.contains("<kSharedPreferencesKeyFirstLaunchDate>")) {
      sp.edit().putLong("<kSharedPreferencesKeyFirstLaunchDate>", System.currentTimeMillis()).apply();
    }
  }

  @Override
  public void onDetachedFromActivity() {
    activity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    // A configuration change replaces the Activity, so the new one is captured here.
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    activity = null;
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {

    // Dispatch is a chain of exact string matches on the method name, and each branch replies
    // exactly once through result.
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    }
    else if (call.method.equals("getDeviceID")) {

      // A stored identifier wins. Otherwise the install time chooses between the build-derived
      // serial UUID and the ANDROID_ID UUID, and an unusable ANDROID_ID yields a random UUID. The
      // chosen value is stored so later calls return the same string.
      Context context = this.activity.getApplicationContext();
      String uid = null;

      try {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String deviceId = sp.getString("<$key-userdefaults-flutter-unique-device-identifier$>", "");
        if (deviceId != null && deviceId.length() > 0){
          // 已经存在了
          uid = deviceId;
        }
        else {

          // 判断安装时间: 2026/8/30 之前安装的使用 sn, 否则使用 android id

          long installTime = 0;
          // If the lookup throws, installTime stays 0 and uid is already set in the catch, so the
          // cutoff comparison below is skipped.
          try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            installTime = pi.firstInstallTime;
          }
          catch (Exception e) {
            // 取不到安装时间时使用 sn
            uid = getDeviceSerialUuid();
          }

          if (uid == null) {
            // If the cutoff fails to parse, this Long.MAX_VALUE default makes every positive
            // install time count as earlier than it, which leads to the serial path.
            long restTime = Long.MAX_VALUE;
            try {
              SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
              // The cutoff is read in a fixed UTC+8 zone, so the comparison does not depend on the
              // device time zone.
              sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
              Date date = sdf.parse("2026-08-30 00:00:00");
              restTime = date.getTime();
            }
            catch (Exception e) {

            }

            // An install time in millis below the parsed cutoff takes the serial UUID. An install
            // at or after the cutoff, or a zero install time, takes the ANDROID_ID path.
            if (installTime > 0 && installTime < restTime) {
              // 使用 sn
              uid = getDeviceSerialUuid();
            }
            else {
              // 使用 android id
              uid = FlutterZmFoundationPlugin.getAndroidIdUuid(context);
              // getAndroidIdUuid signals an unusable id with an empty string.
              if(uid.length() == 0) {
                uid = UUID.randomUUID().toString();
              }
            }
          }

          // 存储起来
          SharedPreferences.Editor ed = sp.edit();
          ed.putString("<$key-userdefaults-flutter-unique-device-identifier$>", uid);
          ed.apply();
        }
      }
      catch (Exception e) {

        // This outer catch skips the write to preferences, so the value returned here is not
        // persisted and a later call computes one again.
        try {
          uid = getDeviceSerialUuid();
        }
        catch (Exception e1) {
          uid = UUID.randomUUID().toString();
        }

      }

      result.success(uid);
    }
    else if (call.method.equals("getGroupDataPath")) {
      // getDir creates the private directory if it does not exist and returns it.
      File uploadDir = this.activity.getApplicationContext().getDir("flutter", Context.MODE_PRIVATE);
      String path = uploadDir.getPath();
      result.success(path);
    }
    else if (call.method.equals("getDocmentsPath")) {
      // Only builds the path string; this branch creates no directory.
      String path = this.activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/Documents";
      result.success(path);
    }
    else if (call.method.equals("pasteString")) {
      ClipboardManager clipboard = (ClipboardManager) this.activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clip = clipboard.getPrimaryClip();
      String text = null;
      if (clip != null && clip.getItemCount() > 0) {
        ClipData.Item item = clip.getItemAt(0);
        // getText is null for non-text clips such as a URI or an intent, which paste as null.
        text = item.getText() != null ? item.getText().toString() : null;
      }
      result.success(text);
    }
    else if (call.method.equals("setPasteString")) {

      // Replies 0 when the content argument is absent and 1 after the clip is set.
      String content = call.argument("content");
      if (content == null) {
        result.success(0);
      }
      else {
        ClipboardManager clipboard = (ClipboardManager)this.activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);

        // newPlainText makes a text clip, which pasteString reads back through getText.
        ClipData clip = ClipData.newPlainText("Label", content);
        clipboard.setPrimaryClip(clip);

        result.success(1);
      }
    }
    else if (call.method.equals("openExternally")) {
      String url = call.argument("url");

      if (url == null) {
        result.success(0);
      }
      else {
        // startsWith("http") also matches https URLs. Both branches reply 1, and only the non-http
        // branch catches an exception from startActivity.
        if (url.startsWith("http")) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(url));
          this.activity.startActivity(intent);
        }
        else {
          try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            this.activity.startActivity(intent);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }

        result.success(1);
      }
    }
    else if (call.method.equals("requestReview") || call.method.equals("gotoRate")) {

      String installChannel = this.getInstallChannel();

      String marketUrl;
      String packageName = "";

      // A null channel, meaning no meta-data, is mapped to "" so it falls to default, which sets
      // no package restriction and no fallback URL.
      switch (installChannel != null ? installChannel : "") {
        case "googleplay":
          marketUrl = "https://play.google.com/store/apps/details?id=" + this.activity.getApplicationContext().getPackageName();
          packageName = "com.android.vending";
          break;

        case "huawei":
          // For this channel the fallback URL depends on the app's own package name, and any other
          // package gets an empty URL.
          if (this.activity.getApplicationContext().getPackageName().equals("com.rentetor.flutterbabylife")) {
            marketUrl = "https://appgallery1.huawei.com/#/app/YOUR_APPGALLERY_APP_ID_1";
          }
          else if (this.activity.getApplicationContext().getPackageName().equals("com.sample.mywords")) {
            marketUrl = "https://appgallery1.huawei.com/#/app/YOUR_APPGALLERY_APP_ID_2";
          }
          else {
            marketUrl = "";
          }
          packageName = "com.huawei.appmarket";
          break;

        case "xiaomi":
          marketUrl = "http://app.mi.com/details?id=" + this.activity.getApplicationContext().getPackageName();
          packageName = "com.xiaomi.market";
          break;

        case "yingyongbao":
          marketUrl = "https://sj.qq.com/myapp/detail.htm?apkName=" + this.activity.getApplicationContext().getPackageName();
          packageName = "com.tencent.android.qqdownloader";
          break;

        case "oppo":
          marketUrl = "https://sj.qq.com/myapp/detail.htm?apkName=" + this.activity.getApplicationContext().getPackageName();
          packageName = "com.oppo.market";
          break;

        case "vivo":
          marketUrl = "https://sj.qq.com/myapp/detail.htm?apkName=" + this.activity.getApplicationContext().getPackageName();
          packageName = "com.bbk.appstore";
          break;

        case "flyme":
          marketUrl = "https://sj.qq.com/myapp/detail.htm?apkName=" + this.activity.getApplicationContext().getPackageName();
          packageName = "com.meizu.mstore";
          break;

        default:
          marketUrl = "";
          break;
      }

      try {
        String url = "market://details?id=" + this.activity.getApplicationContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (packageName.length() > 0) {
          intent.setPackage(packageName);
        }
        this.activity.startActivity(intent);

      }
      catch (Exception e) {

        e.printStackTrace();

        // An empty marketUrl leaves nothing to fall back to, so the failure only prints the stack
        // trace.
        if (marketUrl.length() > 0) {
          Intent installIntent = new Intent(Intent.ACTION_VIEW);
          installIntent.setData(Uri.parse(marketUrl));
          this.activity.startActivity(installIntent);
        }
      }

      // Replies null whether the market intent, the fallback or neither was launched.
      result.success(null);
    }
    else if (call.method.equals("gotoUpgrade")) {
      Uri uri = Uri.parse("market://details?id=" + this.activity.getApplicationContext().getPackageName());
      Intent intent  = new Intent(Intent.ACTION_VIEW,uri);
      // NEW_TASK starts the store in its own task rather than on this Activity's stack.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.activity.startActivity(intent);
      result.success(null);
    }
    else if (call.method.equals("halt")) {
      // Only acknowledges the call with null.
      result.success(null);
    }
    else if (call.method.equals("setBool")) {
      String key = call.argument("key");
      SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
      Object value = call.argument("value");
      // A null value removes the key, so a later getBool replies null rather than false.
      if (value == null) {
        ed.remove(key);
      }
      else {
        // The cast requires a Dart bool; any other type throws ClassCastException.
        ed.putBoolean(key, (Boolean) value);
      }
      ed.apply();
      result.success(null);
    }
    else if (call.method.equals("setInt")) {
      String key = call.argument("key");
      SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
      Object value = call.argument("value");
      if (value == null) {
        ed.remove(key);
      }
      else {
        // The value must fit in 32 bits, since the standard channel codec delivers larger Dart
        // ints as Long and this cast would then throw.
        ed.putInt(key, (Integer) value);
      }
      ed.apply();
      result.success(null);
    }
    else if (call.method.equals("setDouble")) {
      String key = call.argument("key");
      SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
      Object value = call.argument("value");
      if (value == null) {
        ed.remove(key);
      }
      else {
        // SharedPreferences has no double type, so the value is stored as its string form, e.g.
        // 1.5 becomes "1.5", and getDouble parses it back.
        ed.putString(key, value + "");
      }
      ed.apply();
      result.success(null);
    }
    else if (call.method.equals("setString")) {
      String key = call.argument("key");
      SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
      String value = call.argument("value");
      // SharedPreferences treats putString with null as removing the key.
      ed.putString(key, value);
      ed.apply();
      result.success(null);
    }
    else if (call.method.equals("setArray")) {
      String key = call.argument("key");
      SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
      List value = call.argument("value");

      Gson gson = new Gson();
      Type type = new TypeToken<List>() {
      }.getType();

      // The list is stored as JSON text under the key, and getArray parses it back with the same
      // raw List type.
      String data = gson.toJson(value, type);
      ed.putString(key, data);
      ed.apply();
      result.success(null);
    }
    else if (call.method.equals("setDictionary")) {
      String key = call.argument("key");
      SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
      Map map = call.argument("value");

      Gson gson = new Gson();
      Type type = new TypeToken<Map>() {
      }.getType();

      // The map is stored as JSON text, and getDictionary parses it back with the same raw Map
      // type.
      String data = gson.toJson(map, type);
      ed.putString(key, data);
      ed.apply();
      result.success(null);
    }
    else if (call.method.equals("getBool")) {
      String key = call.argument("key");
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());

      // contains separates a missing key, which replies null, from a stored false.
      if (!sharedPreferences.contains(key)) {
        result.success(null);
        return;
      }

      // getBoolean throws ClassCastException if the key holds a value of another type.
      boolean v = sharedPreferences.getBoolean(key, false);
      result.success(v);
    }
    else if (call.method.equals("getInt")) {
      String key = call.argument("key");
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());

      // contains separates a missing key, which replies null, from a stored 0.
      if (!sharedPreferences.contains(key)) {
        result.success(null);
        return;
      }

      int v = sharedPreferences.getInt(key, 0);
      result.success(v);
    }
    else if (call.method.equals("getDouble")) {
      String key = call.argument("key");
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());

      if (!sharedPreferences.contains(key)) {
        result.success(null);
        return;
      }

      // Reads the string written by setDouble. The "0" default is not reached, because contains
      // was checked above.
      String v = sharedPreferences.getString(key, "0");

      // A stored string that is not numeric replies null instead of an error.
      try {
        double dV = Double.parseDouble(v);
        result.success(dV);
      }
      catch (Exception e) {
        result.success(null);
      }
    }
    else if (call.method.equals("getString")) {
      String key = call.argument("key");
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());

      // contains separates a missing key, which replies null, from a stored empty string.
      if (!sharedPreferences.contains(key)) {
        result.success(null);
        return;
      }

      String string = sharedPreferences.getString(key, "");
      result.success(string);
    }
    else if (call.method.equals("getArray")) {
      String key = call.argument("key");
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());

      if (!sharedPreferences.contains(key)) {
        result.success(null);
        return;
      }

      String data = sharedPreferences.getString(key, "");

      Gson gson = new Gson();
      Type type = new TypeToken<List>() {
      }.getType();

      // Gson reads JSON numbers into an untyped List as Double, so an int 3 saved with setArray
      // comes back as 3.0.
      List value = gson.fromJson(data, type);
      result.success(value);
    }
    else if (call.method.equals("getDictionary")) {
      String key = call.argument("key");
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());

      if (!sharedPreferences.contains(key)) {
        result.success(null);
        return;
      }

      String data = sharedPreferences.getString(key, "");

      Gson gson = new Gson();
      Type type = new TypeToken<Map>() {
      }.getType();

      // Keys come back as strings, and numeric values come back as Double, as in getArray.
      Map value = gson.fromJson(data, type);
      result.success(value);
    }
    else if (call.method.equals("getChannelName")) {
      String value = this.getInstallChannel();
      result.success(value);
    }
    else if (call.method.equals("getAgeInfo")) {
      // Both strings go through Joda's DateTime string parsing; an absent or empty now means the
      // current time.
      String birthStr = call.argument("birthday");
      String nowStr = call.argument("now");
      DateTime birthday = new DateTime(birthStr);
      DateTime now = new DateTime();
      if (nowStr != null && nowStr.length() > 0) {
        now = new DateTime(nowStr);
      }
      // yearMonthDay folds weeks into days. With the standard type, 23 leftover days would instead
      // split into 3 weeks and 2 days.
      Period period = new Period(birthday, now, PeriodType.yearMonthDay());

      Map map = new HashMap();
      map.put("year", period.getYears());
      map.put("month", period.getMonths());
      map.put("day", period.getDays());

      result.success(map);
    }
    else if (call.method.equals("agreePrivacy")) {
      SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
      // Agree and disagree are separate flags, and neither clears the other, so both can be true
      // at once.
      ed.putBoolean("_kSharedPreferrenceKeyAgreeKey_v2", true);
      ed.apply();
      result.success(true);
    }
    else if (call.method.equals("disagreePrivacy")) {
      SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
      ed.putBoolean("_kSharedPreferrenceKeyDisagreeKey_v2", true);
      ed.apply();
      result.success(true);
    }
    else if (call.method.equals("hasAgreedPrivacy")) {
      boolean hasAgreed = settings.AppSettings.hasAgreedPrivacy(this.activity.getApplicationContext());
      result.success(hasAgreed);
    }
    else if (call.method.equals("hasDisagreedPrivacy")) {
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
      // Replies false when the flag was never written.
      boolean hasDisagreed = sharedPreferences.getBoolean("_kSharedPreferrenceKeyDisagreeKey_v2",false);
      result.success(hasDisagreed);
    }
    else if (call.method.equals("getAdDisabled")) {
      boolean adDisabled = settings.AppSettings.isAdDisabled(this.activity.getApplicationContext());
      result.success(adDisabled);
    }
    else if (call.method.equals("getFirstLaunchTime")) {
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
      // Replies 0 if no first-launch time was recorded; otherwise milliseconds since the epoch,
      // sent as a double.
      long time = sharedPreferences.getLong("<kSharedPreferencesKeyFirstLaunchDate>",0);
      result.success((double)time);
    }
    else {
      // Any unmatched method name ends here.
      result.notImplemented();
    }

  }


  /**
   * Returns "" for a missing, empty, "unknown", listed-constant or all-zero ANDROID_ID. Otherwise
   * it returns the name-based (MD5, version 3) UUID of "android_id:" plus the id, so the same id
   * always maps to the same UUID.
   */
  public static String getAndroidIdUuid(Context context) {

    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    if (androidId == null || androidId.length() == 0) {
      return "";
    }

    // The checks below compare in lower case so that case variants match, but the hashed string
    // keeps the original case.
    String lower = androidId.toLowerCase();
    if (lower.equals("unknown")) {
      return "";
    }

    if (lower.equals("9774d56d682e549c")) {
      return "";
    }

    // matches checks the whole string, so this rejects ids made only of one or more zeros.
    if (lower.matches("0+")) {
      return "";
    }
    String rawId = "android_id:" + androidId;
    byte[] data = rawId.getBytes(StandardCharsets.UTF_8);

    UUID uid = UUID.nameUUIDFromBytes(data);

    return uid.toString();
  }

  /**
   * Most significant 64 bits come from the hash of a digit string, where each Build field
   * contributes its length mod 10 (a BOARD of length 12 adds "2"). Least significant bits come
   * from the serial's hash. The int hashes widen to long with sign extension, so a negative hash
   * fills the upper 32 bits with ones.
   */
  public static String getDeviceSerialUuid() {
    String m_szDevIDShort = "35" +
            Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
            Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
            Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
            Build.PRODUCT.length() % 10;
    try {
      // Reading SERIAL by reflection sends a missing field, an access failure or a null value to
      // the catch below.
      String serial = Build.class.getField("SERIAL").get(null).toString();
      return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    } catch (Exception e) {
      // 取不到序列号时使用固定值
      return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
    }

  }

}
