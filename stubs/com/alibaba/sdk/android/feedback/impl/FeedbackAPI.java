// Stand-in for the Alibaba feedback SDK (a feedback service that can't be had here).
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

/**
 * Keeps the app's keys and extra info, and opens the feedback screen. With no service behind it,
 * no reply can reach the user, so the unread count is always 0.
 */
public class FeedbackAPI {
    static final String FEEDBACK_ACTIVITY = "com.alibaba.sdk.android.feedback.impl.FeedbackActivity";

    private static Application application;
    private static String appKey;
    private static String appSecret;
    private static JSONObject appExtInfo = new JSONObject();

    public static void init(Application app, String key, String secret) {
        application = app;
        appKey = key;
        appSecret = secret;
    }

    public static void setAppExtInfo(JSONObject extInfo) {
        appExtInfo = extInfo;
    }

    /** Starts the feedback screen in a new task, once init has been called. */
    public static void openFeedbackActivity() {
        if (application == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(application, FEEDBACK_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("appKey", appKey);
        intent.putExtra("extInfo", appExtInfo.toString());
        application.startActivity(intent);
    }

    /** Answers later on the main looper, as the service does. */
    public static void getFeedbackUnreadCount(final IUnreadCountCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (application == null) {
                callback.onError(-1, "FeedbackAPI.init has not been called");
            } else {
                callback.onSuccess(0);
            }
        });
    }
}
