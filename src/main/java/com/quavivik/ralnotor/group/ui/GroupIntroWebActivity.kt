/*
 * Shows a group's introduction page in an X5 web fragment with a transparent header.
 * loadFromIntent reads the URL, group id and optional extras, builds the final URL, and fetches
 * the user's promotion info for the share button. Account logins and group notifications both
 * refresh the web view. Their listeners are registered in onPrepareLayout and removed in
 * releaseResources. onNewIntent reruns the same loading and replaces the web fragment with a new
 * one.
 */
package com.quavivik.ralnotor.group.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.quavivik.browser.fragment.X5JSWebViewFragment
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.api.promote.model.PromoteContentType
import com.quavivik.ralnotor.api.promote.model.PromoteInfoVo
import com.quavivik.ralnotor.browser.activity.AbstractTransparentHeaderWebActivity
import com.quavivik.ralnotor.business.group.`object`.SerializableMap
import com.quavivik.ralnotor.group.R
import java.io.Serializable
import java.util.Observable
import java.util.Observer
import o.AccountListener
import o.AccountListenerHub
import o.ActivityHelper
import o.ApiFactory
import o.WebBrowserOptionsProvider as BrowserOptionsProvider
import o.AppResourceManager as CCBrowserSDK
import shared.ConfigManager
import o.GroupNotifyObservable
import o.DefaultJsBridge as JsCallbackImpl
import o.WebLifeCycleCallback as LifeCycleCallbackImpl
import o.Logger3
import o.PromoteApi
import o.ProxyFactory
import o.ShareManager
import o.ShareParams
import o.UrlHelper
import o.bind
import io.reactivex.android.schedulers.AndroidSchedulers

class GroupIntroWebActivity : AbstractTransparentHeaderWebActivity(), Observer {


    /**
     * Null until the promotion request succeeds. It is cleared again on every reload.
     */
    private var promoteInfo: PromoteInfoVo? = null

    private var extraMap: Map<String, String>? = null
    private var hideOperationBtn = false

    /**
     * -1 means no group id was supplied in the intent.
     */
    private var groupId: Long = -1L

    private val promoteApi = ApiFactory.create(PromoteApi::class.java)

    override fun initData() {
        loadFromIntent()
    }

    /**
     * Opens the share panel directly with the group's promotion values and returns true. The URL
     * is built from an empty base, so it contains only the extra-map pairs after "&", or is empty
     * when there are no extras.
     */
    override fun shouldHideShare(): Boolean {
        ShareParams(groupId.toInt()).apply {
            activity = this@GroupIntroWebActivity
            url = buildUrl(true, "")
            isPromotePower = promoteInfo?.hasPromotePower() == true
            promoteEarnPrice = promoteInfo?.promoteEarnPrice ?: 0.0
            distributionType = promoteInfo?.distributionType ?: 0
            shareType = 5
            isDefaultMenu = true
            ShareManager.getInstance(activity).show(this)
        }
        return true
    }

    /**
     * Registration here pairs with unregisterListeners in releaseResources. If that pairing is
     * broken, this activity stays attached to the account hub and to the group observable.
     */
    override fun onPrepareLayout() {
        Logger3.d("injectInitView")
        registerListeners()
    }

    override fun releaseResources() {
        unregisterListeners()
    }

    private fun registerListeners() {
        AccountListenerHub.getInstance().addAccountListener(refreshListener)
        ProxyFactory.getInstance().uiNotifyProxyForTGroup.observable.addObserver(this)
    }

    private fun unregisterListeners() {
        AccountListenerHub.getInstance().removeAccountListener(refreshListener)
        ProxyFactory.getInstance().uiNotifyProxyForTGroup.observable.deleteObserver(this)
    }

    /**
     * The result is delivered on the main thread and ignored once the activity is finishing or
     * destroyed. Success sets the promote or normal share icon according to hasPromotePower. A
     * failure still shows the share view with the normal icon.
     */
    private fun loadPromoteInfo() {
        promoteInfo = null
        promoteApi.getUserPromote(PromoteContentType.GROUP.value, groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (!isDestroyed && !isFinishing) {
                        promoteInfo = it.data
                        if (it.data?.hasPromotePower() == true) {
                            getShareView()?.setImageResource(R.drawable.cc_icon_share_promote)
                        } else {
                            getShareView()?.setImageResource(R.drawable.cc_icon_share_normal)
                        }
                        getShareView()?.visibility = View.VISIBLE
                    }
                }, {
                    if (!isDestroyed && !isFinishing) {
                        getShareView()?.setImageResource(R.drawable.cc_icon_share_normal)
                        getShareView()?.visibility = View.VISIBLE
                    }
                }
                ).bind(this)
    }

    /**
     * Lowest listener priority. Only a login reloads the web view; logout and account changes do
     * nothing here.
     */
    private val refreshListener = object : AccountListener(ListenerPriority.LOWEST) {
        override fun onLogin() {
            webFragment?.refreshWebView()
        }

        override fun onLogout() {

        }

        override fun onAccountChanged() {

        }
    }

    /**
     * For example, with no url extra and group id 42, the URL becomes the resolved
     * "ct_web_browser_url_v6" config value followed by "m/group/42".
     */
    private fun loadFromIntent() {
        val info = intent
        url = info.getStringExtra(urlKey)
        groupId = info.getLongExtra(groupIdKey, -1)
        hideOperationBtn = info.getBooleanExtra(hideOperationBtnKey, false)
        extraMap = parseExtraMap(intent)
        when {
            url.isNullOrEmpty() -> {
                url = UrlHelper.instance.resolve(ConfigManager.getInstance().getValue("ct_web_browser_url_v6")) +
                        String.format("m/group/%s", groupId)
            }
            else -> {
                url = UrlHelper.instance.resolve(url)
            }
        }
        // This adds the first query parameter, which is why buildUrl below is passed true and
        // joins the extras with "&". For example, extras {a=1, b=2} give
        // "...?from=groupDetail&a=1&b=2".
        if (hideOperationBtn) {
            url += "?from=groupDetail"
        }

        url = buildUrl(hideOperationBtn, url ?: "")
        // Promotion info is requested on every intent load, including from onNewIntent.
        loadPromoteInfo()
    }

    /**
     * Returns null when the extra is absent. Any exception, such as the cast failing, is printed
     * and also gives null.
     */
    private fun parseExtraMap(intent: Intent): Map<String, String>? {
        var map: Map<String, String>? = null
        try {
            if (intent.getSerializableExtra(extraMapKey) != null) {
                val message = intent.getSerializableExtra(extraMapKey) as SerializableMap<String>
                map = message.map
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return map
    }

    /**
     * Leaves the URL unchanged when the extra map is null or empty. Otherwise it adds "&" or "?"
     * depending on hasRefUrl, then key=value pairs. The size counts down so that only the last
     * pair has no trailing "&": with two entries, size goes 2→1 (adds "&"), then 1→0 (no "&").
     * Keys and values are added as they are, without encoding.
     */
    private fun buildUrl(hasRefUrl: Boolean, url: String): String {
        val urlBuilder = StringBuilder(url)
        extraMap?.takeIf { it.isNotEmpty() }?.let {
            var size = it.size
            if (hasRefUrl) {
                urlBuilder.append("&")
            } else {
                urlBuilder.append("?")
            }
            it.forEach { entry ->
                val key = entry.key
                val value = entry.value
                if (--size == 0) {
                    urlBuilder.append(key)
                    urlBuilder.append("=")
                    urlBuilder.append(value)
                } else {
                    urlBuilder.append(key)
                    urlBuilder.append("=")
                    urlBuilder.append(value)
                    urlBuilder.append("&")
                }
            }
        }
        return urlBuilder.toString()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // The new intent has to be set before loadFromIntent, which reads its extras from intent.
        setIntent(intent)
        try {
            if (webFragment != null && webFragment?.isAdded == true) {
                webFragment?.onDestroy()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        loadFromIntent()

        browserOptions = BrowserOptionsProvider.getInstance().createBuilder(this)
                .setWebBrowserLifeCycleCallback(LifeCycleCallbackImpl(null))
                .setIsShareDefaultMenu(true)
                .setResponseShareCallback(CCBrowserSDK.getInstance().shareResponseCallback)
                .setWebViewCallback(GroupIntroWebViewCallback)
                .build()

        // The new fragment replaces whatever sits in fl_content. commitAllowingStateLoss lets this
        // run even after the state has been saved.
        webFragment = X5JSWebViewFragment.newInstanse(url, JsCallbackImpl(), browserOptions)
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_content, webFragment)
                .commitAllowingStateLoss()
    }

    /**
     * Callbacks from the group observable can arrive on any thread, so the refresh is moved to the
     * UI thread. Only GroupNotifyObservable sources trigger it.
     */
    override fun update(o: Observable?, arg: Any?) {
        runOnUiThread {
            if (o is GroupNotifyObservable) {
                webFragment?.refreshWebView()
            }
        }
    }

    fun refreshBottomBar(): Boolean {
        return true
    }

    /**
     * Results go only to the web fragment; super is not called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        webFragment?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        /**
         * No hide flag or extras are passed, so loadFromIntent falls back to false and a null map.
         */
        fun start(context: Context, url: String, groupId: Long) {
            val intent = Intent(context, GroupIntroWebActivity::class.java)
            intent.putExtra(urlKey, url)
            intent.putExtra(groupIdKey, groupId)
            context.startActivity(intent)
            if (context is Activity) {
                ActivityHelper.applyStartAnimation(context)
            }
        }

        fun startWithExtras(context: Context, url: String, groupId: Long, hideOperationBtn: Boolean, extraData: SerializableMap<String>) {
            val intent = Intent(context, GroupIntroWebActivity::class.java)
            intent.putExtra(urlKey, url)
            intent.putExtra(groupIdKey, groupId)
            intent.putExtra(hideOperationBtnKey, hideOperationBtn)
            intent.putExtra(extraMapKey, extraData as Serializable)
            context.startActivity(intent)
            if (context is Activity) {
                ActivityHelper.applyStartAnimation(context)
            }
        }

        /**
         * The extra keys can be read from outside but set only inside the companion.
         */
        var urlKey = "url"
            private set
        var groupIdKey = "group_id"
            private set
        var hideOperationBtnKey = "hide_operation_btn"
            private set
        var extraMapKey = "extra_map"
            private set
    }
}
