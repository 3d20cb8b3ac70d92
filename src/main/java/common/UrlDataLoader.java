/*
 * Resolves the given address against the API base, fetches it with the shared client off the main
 * thread, optionally turns the body into a list of whiteboard elements, and posts the result
 * through a main-looper handler. The loading and cancelled flags are volatile because the network
 * callback thread and the main thread both touch them. Subclasses override onDataLoaded to receive
 * the result.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.player.djinni.WbElementInfo;

import java.io.IOException;
import java.util.ArrayList;

import o.ApiFactory;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads one of the courseware's documents (an address, or a path on the app's server) and hands
 * it to onDataLoaded on the main thread: the whiteboard's elements when it reads a whiteboard
 * recording, else the text. A failed load hands null.
 */
public class UrlDataLoader {
    private final String url;
    private final boolean whiteboard;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Call call;
    private volatile boolean loading;
    private volatile boolean cancelled;

    public UrlDataLoader(String url, boolean whiteboard) {
        this.url = url;
        this.whiteboard = whiteboard;
    }

    public void load() {
        // An absolute address resolves to itself, while a relative path is joined to the base URL;
        // resolve returns null when the result is not a well-formed HTTP(S) URL.
        HttpUrl address = HttpUrl.get(ApiFactory.getBaseUrl()).resolve(url);
        if (address == null) {
            // This path calls onDataLoaded at once on the caller's thread, ignores cancelled, and
            // never sets loading.
            onDataLoaded(null);
            return;
        }
        loading = true;
        call = ApiFactory.client().newCall(new Request.Builder().url(address).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // A non-2xx status or a missing body yields null, and string() reads the whole
                    // body into memory.
                    body = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    body = null;
                } finally {
                    // Closing in finally releases the connection whether reading succeeded or
                    // threw.
                    response.close();
                }
                Object data = body;
                if (body != null && whiteboard) {
                    try {
                        // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                        // an ArrayList of WbElementInfo instead of a list of maps.
                        data = new Gson().fromJson(body, new TypeToken<ArrayList<WbElementInfo>>() { }.getType());
                    } catch (JsonParseException e) {
                        data = null;
                    }
                }
                deliver(data);
            }
        });
    }

    private void deliver(final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Loading is cleared before the cancel check, so a cancelled load still ends as
                // not loading.
                loading = false;
                if (!cancelled) {
                    onDataLoaded(data);
                }
            }
        });
    }

    public void onDataLoaded(Object object) {
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Without interrupt the request runs to the end and its result is dropped; with interrupt the
     * call is also cancelled.
     */
    public void cancel(boolean interrupt) {
        cancelled = true;
        if (call != null && interrupt) {
            call.cancel();
        }
    }
}
