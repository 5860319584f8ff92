// Stand-in for the Alibaba feedback SDK (a feedback service that can't be had here).
package com.alibaba.sdk.android.feedback.util;

/** The answer to an unread-count request. */
public interface IUnreadCountCallback {
    void onSuccess(int unreadCount);

    void onError(int code, String message);
}
