/*
 * Callback base that carries the API request next to the typed response; the request stays null
 * until assigned.
 */
package com.quavivik.account.api.model

import com.quavivik.interfaces.http.hj.AbsRequestData
import shared.APICallback
import shared.APIRequest

/**
 * 在返回的模型中包含了请求实例的APICallback
 */
abstract class APICallbackWithRequest<D : AbsRequestData> : APICallback<D>() {

    open var request: APIRequest<*>? = null
}
