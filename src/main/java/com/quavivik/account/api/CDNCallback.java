package com.quavivik.account.api;

import com.quavivik.interfaces.http.hj.AbsRequestData;

import shared.APICallback;

/**
 * The callback of a request's first try: its answer goes to the caller's callback; a failure
 * runs the retry instead, which sends the request again with the caller's callback.
 */
public class CDNCallback<D extends AbsRequestData> extends APICallback<D> {
    private final APICallback<D> callback;
    private final Runnable retry;

    public CDNCallback(APICallback<D> callback, Runnable retry) {
        this.callback = callback;
        this.retry = retry;
    }

    @Override
    public void onSuccess(D data) {
        callback.onSuccess(data);
    }

    @Override
    public void onFailure(int code, String message) {
        retry.run();
    }
}
