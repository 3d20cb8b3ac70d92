/*
 * Keeps three per-user security flags in preferences: password changed, pay password set and
 * real-name verified. It notifies registered ISecureStatusListener instances when a setter runs.
 * Each setter writes its flag under a key built from the current user id, then fires an action
 * code. onActionNotified maps that code to the matching listener callback, which reads the stored
 * value again. clear removes the current user's flags without notifying.
 */
package com.quavivik.account.app.register

import com.quavivik.account.AccountManager
import com.quavivik.common.preference.PreferenceHelper
import shared.ListenerManager
import shared.RunTimeManager

object SecureManager : ListenerManager<ISecureStatusListener, Any?, Any?>() {

    /**
     * Action codes passed to notifyAllListener and matched in onActionNotified; the three must
     * stay distinct.
     */
    private const val ACTION_KEY_CHANGED_PASSWORD = 0
    private var ACTION_KEY_HAS_PAY_PASSWORD = 1
    private var ACTION_KEY_REAL_NAME_SET = 2

    /**
     * Recomputed on every access, so once the user id changes, reads and writes go to that user's
     * entries; for example, user 42 uses isSetPassword_42.
     */
    private val CHANGED_PASSWORD_KEY: String
        get() {
            val manager = AccountManager.instance()
            return "isSetPassword_" + manager.getUserId()
        }

    private val HAS_PAY_PASSWORD_KEY: String
        get() {
            val manager = AccountManager.instance()
            return "isHasPayPassword_" + manager.getUserId()
        }

    private val REAL_NAME_SET_KEY: String
        get() {
            val manager = AccountManager.instance()
            return "isRealNameSet_" + manager.getUserId()
        }

    /**
     * A key that was never written reads as false.
     */
    val isChangedPassword: Boolean
        get() {
            return PreferenceHelper.getInstance(RunTimeManager.instance().getContext()).getBoolean(CHANGED_PASSWORD_KEY, false)
        }

    val isRealNameAuth: Boolean
        get() {
            return PreferenceHelper.getInstance(RunTimeManager.instance().getContext()).getBoolean(REAL_NAME_SET_KEY, false)
        }

    val isSetPayPassword: Boolean
        get() {
            return PreferenceHelper.getInstance(RunTimeManager.instance().getContext()).getBoolean(HAS_PAY_PASSWORD_KEY, false)
        }

    fun setChangedPassword(password: Boolean) {
        PreferenceHelper.getInstance(RunTimeManager.instance().getContext()).putBoolean(CHANGED_PASSWORD_KEY, password)
        notifyAllListener(ACTION_KEY_CHANGED_PASSWORD)
    }

    fun setRealNameAuth(realName: Boolean) {
        PreferenceHelper.getInstance(RunTimeManager.instance().getContext()).putBoolean(REAL_NAME_SET_KEY, realName)
        notifyAllListener(ACTION_KEY_REAL_NAME_SET)
    }

    fun setSetPayPassword(setPayPassword: Boolean) {
        PreferenceHelper.getInstance(RunTimeManager.instance().getContext()).putBoolean(HAS_PAY_PASSWORD_KEY, setPayPassword)
        notifyAllListener(ACTION_KEY_HAS_PAY_PASSWORD)
    }

    /**
     * 清空数据 不需要发送通知
     */
    fun clear() {
        // Only the keys for the user id current at call time are removed; other users' flags stay.
        PreferenceHelper.getInstance(RunTimeManager.instance().getContext()).remove(CHANGED_PASSWORD_KEY)
        PreferenceHelper.getInstance(RunTimeManager.instance().getContext()).remove(HAS_PAY_PASSWORD_KEY)
        PreferenceHelper.getInstance(RunTimeManager.instance().getContext()).remove(REAL_NAME_SET_KEY)
    }

    override fun onActionNotified(listener: ISecureStatusListener, actionKey: Int, userInfo: Any?, notifyData: Any?, vararg parameters: Any?) {
        // Listeners receive the value read from preferences at notification time, not the argument
        // passed to the setter.
        if (actionKey == ACTION_KEY_CHANGED_PASSWORD) {
            listener.onPasswordChanged(isChangedPassword)
        }else if (actionKey == ACTION_KEY_HAS_PAY_PASSWORD) {
            listener.onPayPasswordChanged(isSetPayPassword)
        } else if (actionKey == ACTION_KEY_REAL_NAME_SET) {
            listener.onRealNameAuthChanged(isRealNameAuth)
        }
    }
}
