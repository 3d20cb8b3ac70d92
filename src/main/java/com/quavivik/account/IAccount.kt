/*
 * Declares the account features offered to other modules: options, the secure-settings screen and
 * a CDN-login switch.
 */
package com.quavivik.account

import android.content.Context

/**
 * 帐号功能对外接口
 */
interface IAccount{
    fun getAccountOption(): AccountOption

    fun startSecureSettingActivity(context: Context, change: Boolean, bind: Boolean)

    fun setSupportCDNLogin(support: Boolean)
}
