/*
 * Serializable holder for a context, login parameters, user info and a type, where type 0 means
 * foreground and 1 means background.
 */
package com.quavivik.ralnotor.account.optional

import android.content.Context
import o.LoginParam
import o.AccountSdk.UserInfo
import java.io.Serializable

class IntermediateVariable : Serializable {
    var context : Context ?= null
    var loginParam: LoginParam?= null
    var userInfo: UserInfo? = null
    var type: Int = 0


    companion object {
        const val TYPE_FOREGROUND : Int = 0
        const val TYPE_BACKGROUND : Int = 1
    }
}
