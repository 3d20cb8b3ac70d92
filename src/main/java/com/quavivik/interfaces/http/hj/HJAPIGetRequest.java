/*
 * Describes a GET API request by path and version, plus a mode that chooses network only, cache
 * only, or cache first and then network; the default is CACHE_AND_NET.
 */
package com.quavivik.interfaces.http.hj;

import common.BaseAPIRequest;

public class HJAPIGetRequest extends BaseAPIRequest {

    public enum RequestType {
        NET_ONLY, //只走网络
        CACHE_ONLY, //只使用缓存
        CACHE_AND_NET //先在本地获取数据，后请求网络数据
    }

    private RequestType requestType = RequestType.CACHE_AND_NET;

    public HJAPIGetRequest(String apiPath, String version) {
        super(apiPath, version);
    }

    public RequestType getRequestType() {
        return requestType;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public HJAPIGetRequest setRequestType(RequestType requestType) {
        this.requestType = requestType;
        return this;
    }
}
