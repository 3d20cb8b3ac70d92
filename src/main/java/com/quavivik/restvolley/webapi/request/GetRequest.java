/*
 * Collects a URL and string parameters, then execute copies them into an ApiRequest and hands it
 * to RequestDispatcher. It adapts the dispatcher's APICallback to the AdResponseCallback
 * signature. The context passed in is not kept.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.quavivik.interfaces.http.hj.AbsRequestData;

import java.util.LinkedHashMap;
import java.util.Map;

import common.AdResponseCallback;
import common.ApiRequest;
import common.RequestDispatcher;
import shared.APICallback;

/**
 * A GET request built step by step: its address, then its parameters.
 */
public class GetRequest {
    private String url;
    /**
     * LinkedHashMap keeps insertion order; a repeated key replaces the value but keeps its first
     * place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetRequest(Context context) {
    }

    public GetRequest url(String url) {
        this.url = url;
        return this;
    }

    public GetRequest addParams(String key, Object value) {
        // String.valueOf turns a null value into the text "null".
        params.put(key, String.valueOf(value));
        return this;
    }

    public <T extends AbsRequestData> void execute(Class<T> type, final AdResponseCallback<T> callback) {
        ApiRequest request = new ApiRequest(url, "");
        for (Map.Entry<String, String> p : params.entrySet()) {
            request.addParam(p.getKey(), p.getValue());
        }
        RequestDispatcher.execute(request, type, new APICallback<T>() {
            @Override
            public void onSuccess(T data) {
                // Success is reported with code 0, the same params map, false and the current time
                // in milliseconds.
                callback.onSuccess(0, data, params, false, System.currentTimeMillis(), null);
            }

            @Override
            public void onFailure(int code, String message) {
                // Failure passes on the dispatcher's code; its message is dropped.
                callback.onFail(code, null, params, false, System.currentTimeMillis(), null);
            }
        });
    }
}
