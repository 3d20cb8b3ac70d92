/*
 * Turns objects or strings into UTF-8 JSON request bodies for Apache HttpClient. KHttpEntity
 * collects key-value pairs and sends them through the same string conversion.
 */
package com.quavivik.account.api

import android.text.TextUtils
import shared.JSONUtils
import org.apache.http.HttpEntity
import org.apache.http.entity.ByteArrayEntity
import java.util.HashMap

/**
 * HttpEntity 工具类
 */
@Deprecated("该类已被废除", replaceWith = ReplaceWith(""))
object HttpEntityUtils {

    /**
     * 根据Base Class获取HttpEntity
     * @param any 类对象
     */
    fun getEntityFromClass(any: Any): HttpEntity? {
        val body = JSONUtils.optToJsonString(any)
        return getEntityFromStr(body)
    }

    /**
     * 根据请求体的String 转化为HttpEntity
     * @param body String
     */
    fun getEntityFromStr(body: String): HttpEntity? {
        // An empty body gives null instead of a zero-length entity, so callers must handle null.
        if (!TextUtils.isEmpty(body)) {
            // Any failure while encoding is swallowed and returned as a null entity.
            return try {
                ByteArrayEntity(body.toByteArray(charset = Charsets.UTF_8))
            } catch (e: Exception) {
                null
            }
        }
        return null
    }


    /**
     * 用于构建HttpEntity的 Class
     */
    class KHttpEntity {

        private val bodyMap = HashMap<String, Any?>()

        fun addItem(key: String, value: Any?): KHttpEntity {
            // A repeated key overwrites the earlier value, and returning this allows chained
            // calls.
            bodyMap[key] = value
            return this
        }

        fun createBody(): HttpEntity? {
            val bodyStr = JSONUtils.optToJsonString(bodyMap)
            return getEntityFromStr(bodyStr)
        }
    }
}
