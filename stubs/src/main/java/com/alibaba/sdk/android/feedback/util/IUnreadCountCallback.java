/*
 * Stand-in for the feedback SDK's unread-count callback (see FeedbackAPI).
 */
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String msg);
}
