/*
 * Hosts a web view fragment and keeps it on the home page taken from AccountSdk's optional info,
 * with a fixed address as fallback. onCreateView adds the web fragment and registers this fragment
 * as a session observer and as an account listener, and onDestroyView removes both. When the
 * account changes while logged in and the resolved home page differs, a new web fragment replaces
 * the old one. Session notifications lead, on the UI thread, to opening the evaluation screen once
 * every condition holds.
 */
package com.quavivik.ralnotor.module.discover.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.browser.view.X5HJWebViewFragment
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.module.main.ui.AppEvaluationActivity
import com.quavivik.ralnotor.uikit.AbstractFragment
import java.util.Observable
import java.util.Observer
import o.AccountListenerHub
import o.AccountSdk
import o.AccountSession
import o.DateUtils
import o.DiscoverJsEvent
import o.LogoutListener
import o.MessageSyncHelper
import o.ProxyFactory

class NativeDiscoverFragment : AbstractFragment(), Observer {

    private var webFragment: X5HJWebViewFragment? = null

    /**
     * 首页
     */
    private var currentUrl: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.frag_web_discover, container, false)
        // currentUrl is set before the listener is registered, so account changes are compared
        // against the page actually loaded.
        currentUrl = resolveHomepage()

        webFragment = X5HJWebViewFragment.newInstance(currentUrl, DiscoverJsEvent())

        webFragment?.let {
            // commitAllowingStateLoss lets the replace go ahead even after state has been saved,
            // at the cost of that change being lost if state is restored.
            childFragmentManager.beginTransaction().replace(R.id.web_container, it)
                .commitAllowingStateLoss()
        }
        // These registrations are undone in onDestroyView, so each recreated view registers
        // exactly once again.
        ProxyFactory.getInstance().sessionManager.observable.addObserver(this)
        AccountListenerHub.getInstance().addListener(accountListener)
        return view
    }

    /**
     * It acts only while logged in; a logout leaves the current page in place.
     */
    var accountListener = object : LogoutListener(ListenerPriority.LOWEST) {
        override fun onAccountChanged() {
            super.onAccountChanged()
            val accountSdk = AccountSdk.getInstance()
            if (accountSdk.isLoggedIn) {
                val homepage = resolveHomepage()
                // An unchanged home page returns early, so the existing web fragment and its
                // history are kept.
                if (TextUtils.equals(homepage, currentUrl)) {
                    return
                }
                currentUrl = homepage
                webFragment = X5HJWebViewFragment.newInstance(currentUrl, DiscoverJsEvent())
                webFragment?.let {
                    childFragmentManager.beginTransaction().replace(R.id.web_container, it)
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    private fun resolveHomepage(): String {
        //从配置文件取homepage
        val info = AccountSdk.getInstance().optionalInfo
        // A null info or a null homepage falls through to the default address.
        info?.homepage?.let {
            return it
        }
        //未获取到配置信息，取默认配置
        return "https://www.learning.example"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ProxyFactory.getInstance().sessionManager.observable.deleteObserver(this)
        AccountListenerHub.getInstance().removeListener(accountListener)
    }


    fun loadCurrentUrl() {
        // Reloads currentUrl into the existing web view; nothing happens if the fragment or its
        // layout is null.
        webFragment?.webViewLayout?.loadUrl(currentUrl)
    }

    override fun update(o: Observable?, arg: Any?) {

        if (isActivityFinished()) {
            return
        }
        // java.util.Observable calls update on the notifying thread, so the UI work is posted to
        // the main thread; a null activity skips it.
        activity?.runOnUiThread { showEvaluationIfNeeded() }
    }


    private fun showEvaluationIfNeeded() {

        //判断是否后台有控制启动条件--时间
        val evaluationInfo = MessageSyncHelper.getInstance().evaluationInfo

        if (evaluationInfo == null || evaluationInfo.isNoOpen
            || !AccountSession.getInstance().isEvaluationAllowed || !isEvaluationDue()
        ) {
            return
        }

        // isEvaluationAllowed is cleared before launching, so later session updates return early
        // at the check above.
        if (!MessageSyncHelper.getInstance().isEvaluating && isAdded) {
            //弹过一次评价关闭
            AccountSession.getInstance().isEvaluationAllowed = false
            //跳转
            AppEvaluationActivity.start(activity)
        }
    }

    /**
     * 判断是够应该弹过评价
     */
    private fun isEvaluationDue(): Boolean {
        val session = AccountSession.getInstance()
        val lastShownTime = session.evaluationTime
        // The interval rule between now and the last shown time is decided by DateUtils.
        return DateUtils.isIntervalElapsed(System.currentTimeMillis(), lastShownTime)
    }

    fun onPageStarted() {

    }

    fun onPageFinished() {

    }

    fun onPageError() {

    }

    fun onPageTitle(pageTitle: String?) {

    }
}
