/*
 * Serializable base for discussion notifications. type holds one of four companion codes and
 * defaults to TYPE_MICDOWN; the user id and user info list are nullable.
 */
package com.quavivik.ralnotor.business.discuss.vo

import com.ralnotor.module.discuss.DiscussUserInfo as UserInfo

import java.io.Serializable

open class DiscussNtfVo : Serializable {
    companion object {
        const val TYPE_MICUP = 0
        const val TYPE_MICDOWN = 1
        const val TYPE_VIDEOUP = 2
        const val TYPE_VIDEODOWN = 3
    }
    var type : Int = TYPE_MICDOWN
    var userid : Int? = null
    var userinfo : List<UserInfo>? = null
}
