/*
 * Checks the feedback plugin's channel: getFeedbackInfo before and after initialize, and
 * openFeedback starting the feedback screen with the app key and the extra info as intent extras.
 */
package com.rentetor.flutter_feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import example.ExampleHost;

import org.json.JSONException;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The feedback SDK keeps its init for the process, so the test that calls before init runs first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlutterFeedbackPluginTest {
    static final String CHANNEL = "com.rentetor/flutter_feedback";

    ExampleHost host;

    @Before
    public void start() {
        host = new ExampleHost().start();
    }

    Object call(String method, String json) throws JSONException {
        return host.callJson(CHANNEL, method, json).value;
    }

    /**
     * Pops the next intent that the application recorded as started, or null when none is left, so
     * each intent is read only once.
     */
    Intent started() {
        return shadowOf(host.activity.getApplication()).getNextStartedActivity();
    }

    /**
     * Under NAME_ASCENDING this name sorts ahead of getPlatformVersionNamesTheRelease and
     * openFeedbackStartsTheScreenWithTheExtraInfo, because getF precedes getP and both precede
     * open.
     */
    @Test
    public void getFeedbackInfoAnswersTheErrorBeforeInitializeAndTheCountAfter() throws JSONException {
        Map<?, ?> before = (Map<?, ?>) call("getFeedbackInfo", null);
        // Before initialize the message holds some error text. After it, getFeedbackInfo reports
        // zero unread and an empty message, and initialize itself answers null.
        assertNotEquals("", before.get("message"));
        assertNull(call("initialize", "{\"appKey\": \"key\", \"appSecret\": \"secret\"}"));
        assertEquals(Map.of("unreadCount", 0, "message", ""), call("getFeedbackInfo", null));
    }

    @Test
    public void getPlatformVersionNamesTheRelease() throws JSONException {
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion", null));
    }

    @Test
    public void openFeedbackStartsTheScreenWithTheExtraInfo() throws JSONException {
        call("initialize", "{\"appKey\": \"key\", \"appSecret\": \"secret\"}");
        assertEquals(Map.of("succeed", true, "message", ""), call("openFeedback", "{\"extInfo\": {\"user\": \"u1\"}}"));
        Intent intent = started();
        // The screen is started with FLAG_ACTIVITY_NEW_TASK set, and the extInfo map arrives as
        // compact JSON text.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("key", intent.getStringExtra("appKey"));
        assertEquals("{\"user\":\"u1\"}", intent.getStringExtra("extInfo"));

        call("openFeedback", "{}");
        // With no extInfo argument the extra is still present, as an empty JSON object.
        assertEquals("{}", started().getStringExtra("extInfo"));
    }
}
