/*
 * Checks the foundation plugin's channel through a fresh ExampleHost. It covers device and
 * Android-ID identifiers, app paths, the clipboard, opening links and store pages, typed
 * preference storage, age arithmetic, the privacy agreement and the first launch time. The call
 * helper fails the test on any reply but a success, so only otherMethodsAreNotImplemented goes
 * through host.call directly. started reads the intents the plugin launched, one at a time.
 */
package com.rentetor.flutter_zm_foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import example.ExampleHost;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlutterZmFoundationPluginTest {
    static final String CHANNEL = "com.rentetor/flutter_zm_foundation";

    ExampleHost host;

    @Before
    public void start() {
        host = new ExampleHost().start();
    }

    Object call(String method, String json) throws JSONException {
        ExampleHost.Reply reply = host.callJson(CHANNEL, method, json);
        // The reply's toString is the failure message, so a failure shows none, notImplemented, or
        // the error code and message.
        assertTrue(reply.toString(), reply.answered && reply.error == null && !reply.notImplemented);
        return reply.value;
    }

    /**
     * Pops the next started intent from the application, or null when there is none.
     */
    Intent started() {
        return shadowOf(host.activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void getPlatformVersionNamesTheRelease() throws JSONException {
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion", null));
    }

    @Test
    public void getDeviceIdKeepsTheStoredId() throws JSONException {
        String first = (String) call("getDeviceID", null);
        // 36 is the length of a UUID in its hyphenated text form: 32 hex digits and four hyphens.
        assertEquals(36, first.length());
        assertEquals(first, call("getDeviceID", null));
        // Writing a value under this key with setString changes what getDeviceID answers. So the
        // id is read from the same store as the string preferences.
        call("setString", "{\"key\": \"<$key-userdefaults-flutter-unique-device-identifier$>\", \"value\": \"kept-id\"}");
        assertEquals("kept-id", call("getDeviceID", null));
    }

    @Test
    public void getAndroidIdUuidRefusesUnusableIds() {
        Context context = host.activity;
        // Both listed ids give an empty string. Any other id, like the one below, gives a
        // 36-character UUID that stays the same on every call for that id.
        for (String unusable : Arrays.asList("9774d56d682e549c", "0000000000000000")) {
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, unusable);
            assertEquals("", FlutterZmFoundationPlugin.getAndroidIdUuid(context));
        }
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7a8b");
        String uuid = FlutterZmFoundationPlugin.getAndroidIdUuid(context);
        assertEquals(36, uuid.length());
        assertEquals(uuid, FlutterZmFoundationPlugin.getAndroidIdUuid(context));
    }

    @Test
    public void pathsAreTheAppsOwn() throws JSONException {
        assertEquals(host.activity.getDir("flutter", Context.MODE_PRIVATE).getPath(), call("getGroupDataPath", null));
        // The method is spelled getDocmentsPath on the channel. The documents path is the files
        // directory plus /Documents, and the group path is the private directory named flutter.
        assertEquals(host.activity.getFilesDir().getAbsolutePath() + "/Documents", call("getDocmentsPath", null));
    }

    @Test
    public void pasteStringReadsWhatSetPasteStringWrote() throws JSONException {
        // setPasteString answers 0 when there is no content and 1 once it has copied the text.
        assertEquals(0, call("setPasteString", "{}"));
        assertEquals(1, call("setPasteString", "{\"content\": \"copied\"}"));
        assertEquals("copied", call("pasteString", null));
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newRawUri("Label", Uri.parse("content://example/1")));
        // A clip that holds a URI rather than text reads back as null.
        assertNull(call("pasteString", null));
    }

    @Test
    public void openExternallyOpensTheUrl() throws JSONException {
        // Without a url nothing is started and the answer is 0.
        assertEquals(0, call("openExternally", "{}"));
        assertNull(started());
        assertEquals(1, call("openExternally", "{\"url\": \"https://example.com/a\"}"));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/a", intent.getDataString());
    }

    @Test
    public void gotoRateOpensTheChannelsStore() throws JSONException {
        // The channel name comes from the application's metadata, as the next test shows by
        // clearing it. With this channel, the store intent is aimed at the package asserted below.
        assertEquals("googleplay", call("getChannelName", null));
        assertNull(call("requestReview", null));
        Intent intent = started();
        assertEquals("market://details?id=" + host.activity.getPackageName(), intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void gotoRateWithoutAnInstallChannelOpensTheMarket() throws JSONException {
        // Clearing the metadata leaves no channel, so the market intent carries no package and
        // stays implicit.
        shadowOf(host.activity.getPackageManager()).getInternalMutablePackageInfo(host.activity.getPackageName()).applicationInfo.metaData = null;
        assertNull(call("getChannelName", null));
        assertNull(call("gotoRate", null));
        Intent intent = started();
        assertEquals("market://details?id=" + host.activity.getPackageName(), intent.getDataString());
        assertNull(intent.getPackage());
    }

    @Test
    public void gotoRateOpensTheWebPageWithoutTheStoreApp() throws JSONException {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(host.activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(host.activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checkActivities(true), Robolectric throws for intents that no activity resolves.
        // The market link, which nothing here handles, is therefore not recorded, and the web page
        // the browser above resolves is the only intent started.
        shadowOf(host.activity.getApplication()).checkActivities(true);

        assertNull(call("gotoRate", null));
        Intent intent = started();
        assertEquals("https://play.google.com/store/apps/details?id=" + host.activity.getPackageName(), intent.getDataString());
        assertNull(started());
    }

    @Test
    public void gotoUpgradeOpensTheMarketAndHaltAnswersNull() throws JSONException {
        assertNull(call("gotoUpgrade", null));
        assertEquals("market://details?id=" + host.activity.getPackageName(), started().getDataString());
        // halt answers null through the channel, and the test goes on running afterwards.
        assertNull(call("halt", null));
    }

    @Test
    public void preferencesComeBackAsTheyWereSet() throws JSONException {
        call("setBool", "{\"key\": \"b\", \"value\": true}");
        call("setInt", "{\"key\": \"i\", \"value\": 7}");
        call("setDouble", "{\"key\": \"d\", \"value\": 2.5}");
        call("setString", "{\"key\": \"s\", \"value\": \"text\"}");
        // The array is sent with an Integer 1 and reads back with 1.0, a Double, while the int and
        // double setters keep their own types.
        call("setArray", "{\"key\": \"a\", \"value\": [1, \"x\"]}");
        call("setDictionary", "{\"key\": \"m\", \"value\": {\"k\": \"v\"}}");
        assertEquals(true, call("getBool", "{\"key\": \"b\"}"));
        assertEquals(7, call("getInt", "{\"key\": \"i\"}"));
        assertEquals(2.5, call("getDouble", "{\"key\": \"d\"}"));
        assertEquals("text", call("getString", "{\"key\": \"s\"}"));
        assertEquals(Arrays.asList(1.0, "x"), call("getArray", "{\"key\": \"a\"}"));
        assertEquals(Map.of("k", "v"), call("getDictionary", "{\"key\": \"m\"}"));
    }

    @Test
    public void absentRemovedAndNonNumericValuesReadNull() throws JSONException {
        // Every getter answers null for a key that was never set.
        for (String getter : Arrays.asList("getBool", "getInt", "getDouble", "getString", "getArray", "getDictionary")) {
            assertNull(getter, call(getter, "{\"key\": \"absent\"}"));
        }
        call("setInt", "{\"key\": \"i\", \"value\": 7}");
        // Setting null removes the stored int, and getDouble on a key that holds a string answers
        // null instead of failing.
        call("setInt", "{\"key\": \"i\", \"value\": null}");
        assertNull(call("getInt", "{\"key\": \"i\"}"));
        call("setString", "{\"key\": \"s\", \"value\": \"text\"}");
        assertNull(call("getDouble", "{\"key\": \"s\"}"));
    }

    @Test
    public void getAgeInfoCountsYearsMonthsAndDays() throws JSONException {
        // Counting forward from the birthday, one whole year reaches the same day a year later.
        // Two more months reach the 15th of now's month, and the days from the 15th to the 20th
        // give 5.
        assertEquals(Map.of("year", 1, "month", 2, "day", 5),
                call("getAgeInfo", "{\"birthday\": \"2020-01-15\", \"now\": \"2021-03-20\"}"));
    }

    @Test
    public void privacyAnswersAndAdsFollowTheAgreement() throws JSONException {
        // Ads are reported disabled until agreePrivacy, as AppSettings.isAdDisabled also ties them
        // to hasAgreedPrivacy. agreePrivacy and disagreePrivacy both answer true, and
        // hasDisagreedPrivacy turns true only after disagreePrivacy.
        assertEquals(false, call("hasAgreedPrivacy", null));
        assertEquals(true, call("getAdDisabled", null));
        assertEquals(true, call("agreePrivacy", null));
        assertEquals(true, call("hasAgreedPrivacy", null));
        assertEquals(false, call("getAdDisabled", null));
        assertEquals(false, call("hasDisagreedPrivacy", null));
        assertEquals(true, call("disagreePrivacy", null));
        assertEquals(true, call("hasDisagreedPrivacy", null));
    }

    @Test
    public void getFirstLaunchTimeStaysAcrossASecondAttach() throws JSONException {
        double first = (double) call("getFirstLaunchTime", null);
        // The time arrives as a double of epoch milliseconds, nonzero and not after the current
        // clock.
        assertNotEquals(0.0, first, 0.0);
        assertTrue(first <= System.currentTimeMillis());
        // A second of looper time passes and the plugin is detached and attached again with a new
        // binding. The answer stays equal to the first, so reattaching does not reset it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.foundation.onDetachedFromActivity();
        host.foundation.onAttachedToActivity(host.binding());
        assertEquals(first, call("getFirstLaunchTime", null));
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        // host.call is used here because the call helper would fail on a notImplemented reply.
        assertTrue(host.call(CHANNEL, "noSuchMethod", null).notImplemented);
    }
}
