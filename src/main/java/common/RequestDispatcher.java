/*
 * execute builds an OkHttp request from the APIRequest and enqueues it on the app's client, and
 * every outcome goes through deliver, which posts it to the main thread. Build errors, transport
 * errors, non-2xx responses, unparsable or empty bodies and nonzero codes all reach onFailure;
 * only a parsed answer with code 0 reaches onSuccess. The gateway is read from preferences on each
 * build, so setGateway applies from the next request on.
 */
package common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quavivik.interfaces.http.hj.AbsRequestData;

import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.Map;

import o.ApiFactory;
import o.ContextHolder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import shared.APICallback;
import shared.APIRequest;

/**
 * Sends the account servers' requests on the app's HTTP client and hands the parsed answer to the
 * callback on the main thread. A gateway setting (runs and tests point it at this machine) sends
 * a request for https://host/path to the gateway's address + host/path instead.
 */
public final class RequestDispatcher {
    private static final String PREFS = "app_settings";
    private static final String KEY_GATEWAY = "account_gateway_url";
    /**
     * Body type for requests that carry an entity.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RequestDispatcher() {
    }

    public static void setGateway(Context context, String url) {
        // commit writes synchronously, so the next request already sees the new gateway.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_GATEWAY, url).commit();
    }

    public static <T extends AbsRequestData> void execute(APIRequest<?> request, final Class<T> type, final APICallback<T> callback) {
        Request httpRequest;
        try {
            // A malformed URL or unreadable entity fails here, before any network call, and still
            // reaches the callback on the main thread.
            httpRequest = build(request);
        } catch (IOException | RuntimeException e) {
            deliver(callback, null, -1, e.getMessage());
            return;
        }
        ApiFactory.client().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on every path out.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // The HTTP status and reason phrase become the failure's code and message.
                        deliver(callback, null, response.code(), response.message());
                        return;
                    }
                    // Gson returns null for an empty body, which is then reported as code -1 with
                    // no message.
                    T data = GSON.fromJson(body.string(), type);
                    if (data == null || data.getCode() != 0) {
                        deliver(callback, null, data == null ? -1 : data.getCode(), data == null ? null : data.getMessage());
                    } else {
                        deliver(callback, data, 0, null);
                    }
                } catch (RuntimeException e) {
                    // Gson's syntax errors are RuntimeExceptions and are reported here as code -1.
                    deliver(callback, null, -1, e.getMessage());
                }
            }
        });
    }

    private static Request build(APIRequest<?> request) throws IOException {
        HttpUrl.Builder url = route(HttpUrl.get(request.getUrl())).newBuilder();
        Request.Builder builder = new Request.Builder();
        // GET sends the params as query parameters; other methods send the entity as JSON when
        // there is one, else the params as a form. Values pass through String.valueOf, so a null
        // value is sent as the text null.
        if ("GET".equals(request.getMethod())) {
            for (Map.Entry<String, Object> p : request.getParams().entrySet()) {
                url.addQueryParameter(p.getKey(), String.valueOf(p.getValue()));
            }
        } else if (request.getEntity() != null) {
            builder.method(request.getMethod(), RequestBody.create(JSON, EntityUtils.toByteArray(request.getEntity())));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> p : request.getParams().entrySet()) {
                form.add(p.getKey(), String.valueOf(p.getValue()));
            }
            builder.method(request.getMethod(), form.build());
        }
        // header replaces any earlier value of the same name.
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        return builder.url(url.build()).build();
    }

    private static HttpUrl route(HttpUrl url) {
        String gateway = ContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_GATEWAY, null);
        // With no gateway set the URL is used as it is.
        if (gateway == null) {
            return url;
        }
        return HttpUrl.get(gateway).newBuilder().addPathSegment(url.host()).addEncodedPathSegments(url.encodedPath().substring(1))
                .encodedQuery(url.encodedQuery()).build();
    }

    private static <T extends AbsRequestData> void deliver(final APICallback<T> callback, final T data, final int code, final String message) {
        // Results are posted even when already on the main thread, so every callback runs later on
        // the main thread.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // data is non-null only on success; each failure passes null with a code and
                // message.
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(code, message);
                }
            }
        });
    }
}
