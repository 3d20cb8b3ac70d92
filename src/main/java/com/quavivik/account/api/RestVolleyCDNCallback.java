package com.quavivik.account.api;

import com.quavivik.account.api.model.APICallbackWithRequest;
import com.quavivik.interfaces.http.hj.AbsRequestData;

import shared.APIRequest;

/**
 * CDNCallback for a callback that keeps its request: the request set on this one is set on the
 * caller's callback too.
 */
public class RestVolleyCDNCallback<D extends AbsRequestData> extends APICallbackWithRequest<D> {
    private final APICallbackWithRequest<D> callback;
    private final Runnable retry;

    public RestVolleyCDNCallback(APICallbackWithRequest<D> callback, Runnable retry) {
        this.callback = callback;
        this.retry = retry;
    }

    @Override
    public void setRequest(APIRequest<?> request) {
        super.setRequest(request);
        callback.setRequest(request);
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
