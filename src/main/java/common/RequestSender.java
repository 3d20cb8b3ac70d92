package common;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import o.RxSchedulers;
import okhttp3.HttpUrl;

import o.ApiFactory;
import o.Logger3;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the upgrade check to the app's server (blocks, so it is called off the main thread), and
 * the ad views' requests to the ad server (under dsp/ of the server's address).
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

    /** Sends an ad request off the main thread; the callback hears its parsed answer on it. */
    @SuppressWarnings("unchecked")
    public static <T> void send(Context context, final AdRequest request, final AdResponseCallback<T> callback) {
        HttpUrl.Builder url = HttpUrl.get(ApiFactory.getBaseUrl() + "dsp/" + request.path).newBuilder();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        final Request call = new Request.Builder().url(url.build()).build();
        final long timestamp = System.currentTimeMillis();
        Observable.fromCallable(() -> {
            try (Response response = ApiFactory.client().newCall(call).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                return new Object[]{response.code(), new Gson().fromJson(body, request.responseType)};
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(answer -> {
            T entity = (T) answer[1];
            if (entity == null) {
                callback.onFail((Integer) answer[0], null, request.params, false, timestamp, "");
            } else {
                callback.onSuccess((Integer) answer[0], entity, request.params, false, timestamp, "");
            }
        }, error -> {
            Logger3.e("RequestSender", "ad request failed: " + error.getMessage());
            callback.onFail(-1, null, request.params, false, timestamp, "");
        });
    }
}
