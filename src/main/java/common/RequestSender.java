package common;

import android.content.Context;

import java.io.IOException;

import o.ApiFactory;
import o.Logger3;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the upgrade check to the app's server. Blocks, so it is called off the main thread.
 */
public final class RequestSender {
    static final String CHECK_UPDATE_PATH = "api/upgrade/check";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private RequestSender() {
    }

    /**
     * POSTs the JSON param and returns the answer's body, or null when the call fails or the
     * server answers with an error status.
     */
    public static String send(Context context, String param) {
        Request request = new Request.Builder()
                .url(ApiFactory.getBaseUrl() + CHECK_UPDATE_PATH)
                .header("User-Agent", AppContextHolder.getInstance().getUserAgent())
                .post(RequestBody.create(JSON, param))
                .build();
        try (Response response = ApiFactory.client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (IOException e) {
            Logger3.e("RequestSender", "check update failed: " + e.getMessage());
            return null;
        }
    }
}
