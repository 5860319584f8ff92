package com.rentetor.flutter_feedback;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton wrapper around the feedback SDK, shared by the plugin through getInstance().
 */
public class FeedbackManager {

    public interface OnFeedbackListener {
        void onResponse(boolean succeed, String message);
    }

    public interface OnRequestFeedbackUnreadCountListener {
        void onResponse(int unreadCount, String message);
    }

    static FeedbackManager defaultManager = null;

    static boolean hasResponse = false;

    /**
     * Created lazily on first use. Every later call returns the same instance.
     */
    static FeedbackManager getInstance() {
        if (defaultManager == null) {
            defaultManager = new FeedbackManager();
        }
        return defaultManager;
    }

    void install(Application application, String appKey, String appSecret) {
        FeedbackAPI.init(application, appKey, appSecret);
    }

    /**
     * The extra info is replaced on every call, with an empty JSON object when none is given, so
     * no previous caller's data carries over.
     */
    void openFeedback(Map extInfo, final OnFeedbackListener listener) {
        if (extInfo != null) {
            FeedbackAPI.setAppExtInfo(new JSONObject(extInfo));
        } else {
            FeedbackAPI.setAppExtInfo(new JSONObject());
        }
        FeedbackAPI.openFeedbackActivity();
        // Success is reported as soon as the activity is launched, not when the user finishes
        // giving feedback.
        if (listener != null) {
            listener.onResponse(true, "");
        }
    }

    /**
     * The SDK answers asynchronously. Results from another thread are posted to the main looper so
     * the listener runs on the main thread.
     */
    void getFeedbackInfo(final OnRequestFeedbackUnreadCountListener listener) {
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(final int count) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResponse(count, "");
                            }
                        }
                    });
                } else if (listener != null) {
                    listener.onResponse(count, "");
                }
            }

            @Override
            public void onError(final int count, final String message) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResponse(count, message);
                            }
                        }
                    });
                } else if (listener != null) {
                    listener.onResponse(count, message);
                }
            }
        });
    }

}
