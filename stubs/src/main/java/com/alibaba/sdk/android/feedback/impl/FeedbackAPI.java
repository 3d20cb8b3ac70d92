/*
 * Stand-in for the feedback SDK (user feedback and its replies), which can't be had here. The
 * signed-in user's count of unread feedback replies is asked of the stand-in server
 * (GET feedback/unread_count?userId=, on the app's server address) during the call, and the
 * callback hears it before the call returns (the callers keep their callback only that long).
 */
package com.alibaba.sdk.android.feedback.impl;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Request;
import okhttp3.Response;
import o.AccountSdk;
import o.ApiFactory;

public final class FeedbackAPI {

    private FeedbackAPI() {
    }

    public static void getFeedbackUnreadCount(final IUnreadCountCallback callback) {
        String url = ApiFactory.getBaseUrl() + "feedback/unread_count?userId=" + AccountSdk.getInstance().getUserId();
        int status;
        JsonObject body;
        try (Response response = ApiFactory.client().newCall(new Request.Builder().url(url).build()).execute()) {
            body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            status = body.get("status").getAsInt();
        } catch (Exception e) {
            callback.onError(-1, String.valueOf(e.getMessage()));
            return;
        }
        if (status != 0) {
            callback.onError(status, body.has("message") ? body.get("message").getAsString() : "");
            return;
        }
        callback.onSuccess(body.get("data").getAsInt());
    }
}
