package com.quavivik.account.api;

import com.quavivik.account.AccountRunTime;

import java.util.Map;

import shared.APIRequest;

/**
 * Adds the account servers' headers to a request: the app it comes from, and the given
 * parameters.
 */
public class AccountRequestWrapper {
    private final APIRequest<?> request;

    public AccountRequestWrapper(APIRequest<?> request) {
        this.request = request;
        request.addHeader("source", AccountRunTime.instance().getAppSource());
    }

    public APIRequest<?> getWrappedRequest() {
        return request;
    }

    public static void buildAccountAPIRequestHeaders(APIRequest<?> request, Map<String, ?> params) {
        request.addHeader("source", AccountRunTime.instance().getAppSource());
        for (Map.Entry<String, ?> p : params.entrySet()) {
            request.addHeader(p.getKey(), p.getValue() == null ? null : String.valueOf(p.getValue()));
        }
    }
}
