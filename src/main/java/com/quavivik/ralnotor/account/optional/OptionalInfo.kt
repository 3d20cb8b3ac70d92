/*
 * Holds a user's class or school configuration as serializable fields and derives from it the host
 * name and https base URL for app requests. getHostName first looks for a host entry whose origin
 * equals the fixed origin name and whose target is non-empty, then falls back to the domain;
 * getHostUrl wraps that result.
 */
package com.quavivik.ralnotor.account.optional

import o.CollectionCopy
import java.io.Serializable

/**
 * 用户切换班级学校的配置信息
 */
class OptionalInfo : Serializable {
    var nickname: String? = null

    var userId: Long = 0

    var homepage: String? = null

    var reportGroupId: Long = 0

    var status: Int = 0

    var sellerCode: String? = null

    var categoryName: String? = null

    var showOuterChain: Boolean = false //是否显示外链入口

    var isActive: Boolean = true

    var isModifyName: String? = null

    var userName: String? = null

    var companyId: Long = 0 //班级ID

    var companyName: String? = null //班级名字

    var shortName: String? = null //班级简称

    var domain: String? = null //APP接口的班级域名

    var logo: String? = null //班级Logo

    var phone: String? = null //手机号码

    var companyType: Int = 0

    var isTeacher:Boolean = false //是否为老师

    var hosts: List<HostInfo>? = null; //班级配置的域名信息

    companion object {
        private val HOST_URL_PROTOCOL_NAME: String = "https://"
        private val HOST_ORIGIN_NAME: String = "m.classhost.example"
    }


    /**
     * Example: with no matching entry and domain "abc", the result is "abc-m.classhost.example";
     * with a null or empty domain the result is null.
     */
    fun getHostName(): String? {
        hosts?.let {
            // The loop runs over the list returned by CollectionCopy.toList; if that is null, the
            // let block ends and the domain fallback runs.
            for (host in CollectionCopy.toList(it) ?: return@let) {
                if (HOST_ORIGIN_NAME.equals(host.origin) && !host.target.isNullOrEmpty()) {
                    return host.target
                }
            }
        }
        if (domain.isNullOrEmpty()) return null
        return "$domain-$HOST_ORIGIN_NAME"
    }

    fun getHostUrl(): String? {
        return getHostName()?.let {
            HOST_URL_PROTOCOL_NAME + it + "/"
        }.let {
            if (it.isNullOrEmpty()) null else it
        }
    }

    inner class HostInfo : Serializable {
        var origin: String? = null
        var target: String? = null
    }
}
