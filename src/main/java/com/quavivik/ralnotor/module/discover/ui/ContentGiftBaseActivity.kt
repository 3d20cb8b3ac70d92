/*
 * Shows a themed list of gift items fetched from the discover API and lets the user claim, study
 * or set reminders for them. Subclasses are expected to set requestType, then call findViews after
 * the layout is inflated, then registerObservers and loadContent. A successful load stores the
 * response in contentVO, applies the theme, copies the items into the adapter and calls the open
 * hooks. Adapter callbacks either navigate or send claim and remind requests that edit the
 * matching item in contentVO and refresh that row. User-tag changes trigger a quiet reload, and
 * group join or leave events flip the received flag on items whose itemId matches.
 */
package com.quavivik.ralnotor.module.discover.ui

import android.app.AppOpsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.business.introandinterestgudie.NotifyDataForUserTags
import com.quavivik.ralnotor.module.discover.remote.ContentGiftVO
import com.quavivik.ralnotor.uikit.AbstractActivity

import java.util.Observer

import o.AccountSdk
import o.ActivityHelper
import o.ApiErrorSubscriber
import o.ApiFactory
import o.ApiHeaderProvider
import o.AppResourceManager
import o.AutoDisposeHelper
import o.Callback
import o.CenterDialogBuilder
import o.ContentGiftAdapter
import o.DensityUtils
import o.DiscoverApi
import o.DimensionUtils
import o.ErrorCallback
import o.EventTracker2
import o.GiftTextFormatter
import o.GroupEventObservable
import o.GroupLeaveObservable
import o.GroupRouter
import o.ImageLoader2
import o.ProxyFactory
import o.RequestTransformer
import o.SeriesNavigator
import o.ServiceLocator2
import o.SpacingItemDecoration
import o.ToastUtils
import o.UrlRouter
import o.WebBrowserJsEvent
import o.WebBrowserOptionsProvider
import shared.ConfigManager
import util.ClickUtils

/**
 * Base screen that receives the adapter's item, claim, study and remind callbacks; it has no
 * onCreate of its own, so the layout and the order of setup calls come from subclasses.
 */
open class ContentGiftBaseActivity : AbstractActivity(), ContentGiftAdapter.OnGiftActionListener {


    protected lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: ContentGiftAdapter

    private lateinit var themeHeadImage: ImageView
    /**
     * Null until the first successful load, which is why every handler reaches it through safe
     * calls; each reload replaces it entirely.
     */
    protected var contentVO: ContentGiftVO? = null

    protected lateinit var loadingView: View
    protected lateinit var contentRootView: View
    private lateinit var contentHintView: View
    private lateinit var contentHintText: TextView
    private lateinit var placeHolder: View


    /**
     * Read once when the adapter is built in setupRecyclerView, and again on every content request
     * and theme application, so it must be set before findViews for the adapter to see it.
     */
    protected var requestType = TYPE_PLAIN
    /**
     * Overlay shown only while a claim or remind request is in flight.
     */
    private lateinit var requestLoadingView: View

    /**
     * Built when the activity is constructed, so the same API instance serves the initial load,
     * quiet reloads and every claim and remind request.
     */
    private val discoverApi =
            ApiFactory.create(DiscoverApi::class.java, ApiHeaderProvider.getRetrofitConfig().interceptor)

    /**
     * Must run after the content view is set, because every lookup here and the adapter built at
     * the end depend on those view ids existing.
     */
    protected fun findViews(){
        contentRootView = findViewById(R.id.contentView)
        loadingView = findViewById(R.id.contentLoadingView)
        themeHeadImage = findViewById(R.id.themeHeadImage)
        placeHolder = findViewById(R.id.content_placeholder)
        recyclerView = findViewById(R.id.recyclerView)
        contentHintView = findViewById(R.id.contentHintView)
        contentHintText = findViewById(R.id.contentHintTv)
        requestLoadingView = findViewById(R.id.LoadingView)

        // Returning true consumes every touch, so while the request overlay is visible the list
        // beneath it cannot be tapped and no second claim or remind can start.
        requestLoadingView.setOnTouchListener { _, _ -> true }

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        // A zero change duration stops notifyItemChanged from cross-fading a row when a claim or
        // reminder updates it.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.addItemDecoration(SpacingItemDecoration(DensityUtils.dp(this, 8f)))
        recyclerView.setHasFixedSize(true)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // The adapter gets requestType here and keeps that value; changing requestType later does
        // not reach it.
        adapter = ContentGiftAdapter(this, requestType, this)
        recyclerView.adapter = adapter
    }

    /**
     * Each observer added here is removed in onDestroy, so this should run once per activity
     * instance.
     */
    protected fun registerObservers() {
        ProxyFactory.getInstance().userTagsProxy.add(userTagsObserver)
        ProxyFactory.getInstance().tGroupNotifyProxy.groupObservable.addObserver(proxyObserver)
        ProxyFactory.getInstance().tGroupNotifyProxy.memberObservable.addObserver(proxyObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        ProxyFactory.getInstance().userTagsProxy.remove(userTagsObserver)
        ProxyFactory.getInstance().tGroupNotifyProxy.groupObservable.deleteObserver(proxyObserver)
        ProxyFactory.getInstance().tGroupNotifyProxy.memberObservable.deleteObserver(proxyObserver)
    }

    /**
     * With showLoading true the full loading view covers the content, and a generic error then
     * closes the screen; with false (the user-tag reload) the old content stays visible and a
     * generic error is ignored.
     */
    protected fun loadContent(showLoading: Boolean) {
        if (showLoading) {
            showLoadingView()
        }

        // On success the steps run in this order: content view shown, response stored,
        // onContentVOChanged, theme applied, onThemeChanged, adapter items replaced, then marquee
        // info; subclass hooks therefore run before the list shows the new items.
        val disposable = RequestTransformer.transform(discoverApi.getContentRecommend(requestType))
                .subscribe({ result ->
                    showContentView()
                    contentVO = result

                    onContentVOChanged()

                    val theme = contentVO?.theme
                    applyTheme(theme?.backgroundImageUrl, theme?.backgroundColor, theme?.bottomTips, theme?.bottomTipsColor)

                    onThemeChanged(contentVO?.theme)

                    refreshItems()

                    onMarqueeInfoLoaded(contentVO?.marqueeInfo)
                }, object : ErrorCallback() {
                    override fun onError(code: Int, msg: String?) {
                        // Only this error code is handled, and it is treated as the content having
                        // ended: a toast, then the onContentExpired hook, then the screen closes.
                        // Any other error while the full loading view is shown shows the message
                        // and closes the screen; during a quiet reload the current content stays.
                        if (code == -3150106) {
                            ToastUtils.showToast(this@ContentGiftBaseActivity, getString(R.string.cc_content_gift_over_text))

                            onContentExpired()

                            finish()
                            ActivityHelper.afterFinish(this@ContentGiftBaseActivity)
                        } else if (loadingView.visibility == View.VISIBLE) {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showToast(this@ContentGiftBaseActivity, msg)
                            }

                            finish()
                            ActivityHelper.afterFinish(this@ContentGiftBaseActivity)
                        }
                    }
                })

        // Ties the request to this activity's lifetime so the callbacks are not run against a
        // destroyed screen.
        AutoDisposeHelper.bind(disposable, this)
    }

    /**
     * Colours arrive as strings and go through Color.parseColor; the same background colour is
     * used for the list and the placeholder so they read as one surface.
     */
    private fun applyTheme(bg: String?, color: String?, tips: String?, tipsColor: String?) {
        ImageLoader2.load(themeHeadImage, bg)
        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor(color))
        // For the rounded type only the lower corners are curved: cornerRadii holds x/y pairs for
        // top-left, top-right, bottom-right and bottom-left, so the first four zeros keep the top
        // square and the last four use 10dp.
        if (requestType == TYPE_ROUNDED) {
            val radii = DimensionUtils.dp(this, 10f)
            drawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radii, radii, radii, radii)
        }
        recyclerView.background = drawable
        contentHintText.text = tips
        contentHintText.setTextColor(Color.parseColor(tipsColor))
        // The hint area stays transparent so the tip text sits directly on whatever is behind it.
        contentHintView.setBackgroundColor(Color.TRANSPARENT)
        placeHolder.setBackgroundColor(Color.parseColor(color))
    }

    /**
     * Hook for subclasses; the argument is null when the response has no marquee info.
     */
    open fun onMarqueeInfoLoaded(marqueeInfo: List<String>?) {

    }

    /**
     * Replaces rather than merges, so a reload never leaves stale rows; a response with no item
     * list leaves the adapter empty.
     */
    private fun refreshItems() {
        adapter.items.clear()
        adapter.items.addAll(contentVO?.itemList ?: ArrayList())
        adapter.notifyDataSetChanged()
    }

    /**
     * The error callback in loadContent checks this view's visibility to tell an initial load from
     * a quiet reload.
     */
    private fun showLoadingView() {
        loadingView.visibility = View.VISIBLE
        contentRootView.visibility = View.GONE
    }

    private fun showContentView() {
        loadingView.visibility = View.GONE
        contentRootView.visibility = View.VISIBLE
    }

    open fun onContentVOChanged() {

    }

    open fun onThemeChanged(theme: ContentGiftVO.ThemeBean?) {

    }

    open fun onContentExpired() {

    }

    /**
     * Shown by receiveGift and remindGift before their request and hidden by both their success
     * and error callbacks.
     */
    private fun showRequestLoading() {
        requestLoadingView.visibility = View.VISIBLE
    }

    private fun hideRequestLoading() {
        requestLoadingView.visibility = View.GONE
    }

    /**
     * Sold-out items and rapid repeat taps do nothing. For type 4 a logged-in user claims first,
     * while a logged-out user is sent straight to the link without claiming and without a login
     * prompt.
     */
    override fun onItemClick(position: Int) {
        if (ClickUtils.isFastClick()) {
            return
        }

        contentVO?.itemList?.let {
            val item = it[position]
            if (item != null && !item.isSoldOut) {
                // item types: 1 link, 2 course, 3 topic page, 4 link opened after claiming
                when (item.itemType) {
                    1 -> openLink(item.linkUrl, item.itemId)
                    2 -> openLesson(item.itemId, 0)
                    3 -> openTopicPage(item.itemId)
                    4 -> {
                        if (AccountSdk.getInstance().isLogin) {
                            claimGift(position)
                        } else {
                            openLink(item.linkUrl, item.itemId)
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-empty URL opens through AppResourceManager; a null or empty URL treats itemId as a
     * group id and asks the GroupRouter service, doing nothing if that service is not registered.
     */
    private fun openLink(linkUrl: String?, itemId: Long) {
        if (!TextUtils.isEmpty(linkUrl)) {
            AppResourceManager.getInstance().openUrl(this, "", linkUrl)
        } else {
            ServiceLocator2.getInstance().getService(GroupRouter::class.java)?.openGroup(
                    this,
                    itemId
            )
        }
    }

    /**
     * When seriesId is above zero both ids are passed as strings to openLesson, series first;
     * otherwise lessonId alone goes to openSeries. From onItemClick seriesId is 0, so e.g. item 57
     * opens openSeries(57); onStudyClick passes firstLessonId here.
     */
    private fun openLesson(lessonId: Long, seriesId: Long) {
        val router =
                ServiceLocator2.getInstance().getService(SeriesNavigator::class.java)

        if (seriesId > 0) {
            router?.openLesson(this, seriesId.toString(), lessonId.toString())
        } else {
            router?.openSeries(this, lessonId)
        }
    }

    private fun openTopicPage(topicId: Long) {
        // The page address is the configured browser base URL plus the fixed path and the id, e.g.
        // topic 42 becomes base + "m/zhuanti/42".
        val url = ConfigManager.getInstance().getString("ct_web_browser_url_v6") + "m/zhuanti/" + topicId
        val builder = WebBrowserOptionsProvider.getInstance().createBuilder(this)
        builder.setIsShareDefaultMenu(false)
                .setIsShowActionBar(true)
                .setIsShowLoadingProgressBar(true)
                .setActionBarOptions(WebBrowserOptionsProvider.getInstance().getActionBarOptions(this))
                .setResponseShareCallback(AppResourceManager.getInstance().shareCallback)
                .setWebViewCallback { webView, link ->
                    UrlRouter.getInstance().route(webView.context, link, false, false)
                }
        AppResourceManager.getInstance().openWebBrowser(
                this,
                url,
                WebBrowserJsEvent(),
                builder,
                null
        )
    }

    /**
     * A logged-out user only gets the login screen; nothing is queued, so the claim needs another
     * tap after logging in.
     */
    override fun onClaimClick(position: Int) {
        if (ClickUtils.isFastClick()) {
            return
        }

        if (AccountSdk.getInstance().isLogin) {
            claimGift(position)
        } else {
            AccountSdk.getInstance().showLogin(this, false, null)
        }
    }

    /**
     * Login is checked again here even though both callers already check it. The request is sent
     * before the click is tracked, and the tracked remainQuantity is the value before any response
     * changes it.
     */
    private fun claimGift(position: Int) {
        if (AccountSdk.getInstance().isLogin) {
            contentVO?.itemList?.let {
                val item = it[position]
                if (item != null) {
                    receiveGift(item.itemId, item.itemType, position)

                    EventTracker2.getInstance()
                            .start(applicationContext, "gift_getbtn_click")
                            .put("modal", if(contentVO?.theme != null) GiftTextFormatter.themeTypeName(contentVO?.theme!!.themeType) else null)
                            .put("gifttype", GiftTextFormatter.itemTypeName(item.itemType))
                            .put("giftID", item.itemId)
                            .put("count", item.remainQuantity)
                            .put("tagid", contentVO?.userTagList)
                            .put("type", contentVO?.let { vo -> GiftTextFormatter.popUpReasonName(vo.popUpReason) })
                            .send()
                }
            }
        }
    }

    /**
     * The item is looked up by position when the response arrives, so the row that changes is
     * whatever sits at that index then. A receiveResult of 1 marks the item for animation and, for
     * type 4, opens its link; -1 zeroes the remaining quantity and shows a tip; any other non-null
     * code only redraws the row; a missing code changes nothing.
     */
    private fun receiveGift(itemId: Long, type: Int, position: Int) {
        val body = mapOf("itemId" to itemId, "itemType" to type)
        showRequestLoading()

        val disposable = RequestTransformer.transform(discoverApi.receiveGift(body))
                .subscribe({ result ->
                    hideRequestLoading()
                    val resultCode = result["receiveResult"]
                    if (resultCode != null) {
                        val item = contentVO?.itemList?.get(position)

                        if (resultCode == 1) {
                            item?.anim = true

                            if (type == 4 && item != null) {
                                openLink(item.linkUrl, item.itemId)
                            }
                        } else if (resultCode == -1) {
                            item?.remainQuantity = 0

                            ToastUtils.showTip(this@ContentGiftBaseActivity, "啊！已经抢完啦")
                        }

                        adapter.notifyItemChanged(position)
                    }
                }, object : ApiErrorSubscriber(applicationContext, "") {
                    override fun onApiError(errorCode: Int, errorMessage: String?): Boolean {
                        hideRequestLoading()
                        return false
                    }
                })

        AutoDisposeHelper.bind(disposable, this)
    }

    /**
     * Unlike onItemClick, type 4 opens its link directly here without claiming, and sold-out items
     * are not filtered out. The study event is sent after navigation, even when itemType matches
     * none of the four branches.
     */
    override fun onStudyClick(position: Int) {
        if (ClickUtils.isFastClick()) {
            return
        }

        if (AccountSdk.getInstance().isLogin) {
            contentVO?.itemList?.let {
                val item = it[position]
                if (item != null) {
                    when (item.itemType) {
                        1 -> openLink(item.linkUrl, item.itemId)
                        2 -> openLesson(item.itemId, item.firstLessonId)
                        3 -> openTopicPage(item.itemId)
                        4 -> openLink(item.linkUrl, item.itemId)
                    }

                    EventTracker2.getInstance()
                            .start(applicationContext, "gift_studybtn_click")
                            .put("modal", if(contentVO?.theme != null) GiftTextFormatter.themeTypeName(contentVO?.theme!!.themeType) else null)
                            .put("gifttype", GiftTextFormatter.itemTypeName(item.itemType))
                            .put("giftID", item.itemId)
                            .put("studyword", item.studyTips)
                            .put("tagid", contentVO?.userTagList)
                            .put("type", contentVO?.let { vo -> GiftTextFormatter.popUpReasonName(vo.popUpReason) })
                            .send()
                }
            }
        } else {
            AccountSdk.getInstance().showLogin(this, false, null)
        }
    }

    /**
     * A row that already has a reminder ignores the tap. When notifications are off, the dialog's
     * confirm button opens system settings and requests the reminder at once without checking
     * permission again. The remind click event is sent whenever the user is logged in, even while
     * the dialog is open, with 0 standing in for a missing type or id.
     */
    override fun onRemindClick(position: Int, isRemind: Boolean) {
        if (ClickUtils.isFastClick()) {
            return
        }

        if (isRemind) {
            return
        }

        if (AccountSdk.getInstance().isLogin) {
            if (canPostNotifications()) {
                contentVO?.itemList?.let {
                    val item = it[position]
                    if (item != null) {
                        remindGift(item.itemId, item.itemType, position)
                    }
                }
            } else {
                CenterDialogBuilder.Builder()
                        .setLeftText(getString(R.string.cc_content_gift_settings_no))
                        .setRightText(getString(R.string.cc_content_gift_settings_pass))
                        .setRightTextColor(R.color.cc_richtext_business_base_app_color)
                        .setListener(object : CenterDialogBuilder.DialogListener {
                            override fun onPositiveClick(dialog: DialogInterface) {
                                dialog.dismiss()

                                openNotificationSettings()

                                contentVO?.itemList?.let {
                                    val item = it[position]
                                    if (item != null) {
                                        remindGift(item.itemId, item.itemType, position)
                                    }
                                }

                                EventTracker2.getInstance()
                                        .start(applicationContext, "apppush_tosetupbtn_click")
                                        .send()
                            }

                            override fun onNegativeClick(dialog: DialogInterface) {
                                dialog.dismiss()

                                EventTracker2.getInstance()
                                        .start(applicationContext, "apppush_noallowbtn_click")
                                        .send()
                            }
                        })
                        .setContent(getString(R.string.cc_content_gift_settings_text))
                        .setTitle(title)
                        .create(this)
                        .show()

                EventTracker2.getInstance()
                        .start(applicationContext, "apppush_pop_show")
                        .send()
            }

            EventTracker2.getInstance().start(applicationContext, "gift_remindbtr_click")
                    .put("modal", if(contentVO?.theme != null) GiftTextFormatter.themeTypeName(contentVO?.theme!!.themeType) else null)
                    .put("gifttype", GiftTextFormatter.itemTypeName(contentVO?.itemList?.get(position)?.itemType ?: 0))
                    .put("giftID", contentVO?.itemList?.get(position)?.itemId ?: 0)
                    .put("tagid", contentVO?.userTagList)
                    .put("type", contentVO?.let { vo -> GiftTextFormatter.popUpReasonName(vo.popUpReason) })
                    .send()
        } else {
            AccountSdk.getInstance().showLogin(this, false, null)
        }
    }

    /**
     * Only a result reporting success sets isHasRemind and redraws the row; any other result just
     * hides the overlay and leaves the row unchanged.
     */
    private fun remindGift(itemId: Long, itemType: Int, position: Int) {
        val body = mapOf("itemId" to itemId, "itemType" to itemType)
        showRequestLoading()

        val disposable = RequestTransformer.transform(discoverApi.remindGift(body))
                .subscribe({ result ->
                    hideRequestLoading()
                    if (result.isSuccess) {
                        contentVO?.itemList?.let {
                            val item = it[position]
                            if (item != null) {
                                item.isHasRemind = true
                            }
                        }
                        adapter.notifyItemChanged(position)
                    }
                }, object : ApiErrorSubscriber(applicationContext, "") {
                    override fun onApiError(errorCode: Int, errorMessage: String?): Boolean {
                        hideRequestLoading()
                        return false
                    }
                })

        AutoDisposeHelper.bind(disposable, this)
    }

    /**
     * A tag change reloads without the full loading view, so a failed refresh keeps the current
     * list and the screen stays open; logged-out users get no reload.
     */
    private val userTagsObserver = Callback<NotifyDataForUserTags?> {
        if (AccountSdk.getInstance().isLogin) {
            loadContent(false)
        }
    }

    /**
     * The argument is cast to Long and compared with each item's itemId, the same id openLink
     * passes to GroupRouter. Every matching item is updated and redrawn at its own index, so
     * duplicates are all updated; joining sets isReceived and leaving clears it.
     */
    private val proxyObserver = Observer { o, arg ->
        if (o is GroupEventObservable) {
            val groupId = arg as Long
            var index = 0
            for (item in adapter.items) {
                if (groupId == item.itemId) {
                    item.isReceived = true
                    adapter.notifyItemChanged(index)
                }
                index++
            }
        } else if (o is GroupLeaveObservable) {
            val groupId = arg as Long
            var index = 0
            for (item in adapter.items) {
                if (groupId == item.itemId) {
                    item.isReceived = false
                    adapter.notifyItemChanged(index)
                }
                index++
            }
        }

        Unit
    }

    /**
     * From API 24 the support library answers directly. From API 19 to 23
     * AppOpsManager.checkOpNoThrow is called by reflection with the OP_POST_NOTIFICATION code, the
     * app uid and package, and only MODE_ALLOWED counts as enabled. Any reflection failure, and
     * any API below 19, gives false, which sends the remind flow to the settings dialog.
     */
    private fun canPostNotifications(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val notificationCompat = NotificationManagerCompat.from(this)
            return notificationCompat.areNotificationsEnabled()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val mAppOps = getSystemService(Context.APP_OPS_SERVICE)
            val pkg = applicationContext.packageName
            val uid = applicationInfo.uid
            try {
                val appOpsClass: Class<*>
                appOpsClass = Class.forName(AppOpsManager::class.java.name)
                val checkOpNoThrowMethod = appOpsClass.getMethod(
                        "checkOpNoThrow",
                        *arrayOf<Class<*>>(
                                Integer.TYPE,
                                Integer.TYPE,
                                String::class.java
                        )
                )
                val opPostNotificationValue = appOpsClass
                        .getDeclaredField("OP_POST_NOTIFICATION")
                // The field is static, so Field.get ignores the object passed in and returns the
                // class's constant.
                val value = opPostNotificationValue.get(Int::class.java) as Int
                return (checkOpNoThrowMethod.invoke(
                                mAppOps,
                                value,
                                uid,
                                pkg
                        ) as Int == AppOpsManager.MODE_ALLOWED)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * The version ranges do not overlap: API 26 and up uses the platform package extra, 21 to 25
     * uses the package and uid extras, and below 21 falls back to the app details screen. NEW_TASK
     * is set on the intent in every case.
     */
    private fun openNotificationSettings() {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        }

        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT
                && Build.VERSION_CODES.N_MR1 >= Build.VERSION.SDK_INT
        ) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", packageName, null)
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * TYPE_ROUNDED is the only value this class checks, to round the list's lower corners; every
     * value is also sent with the content request and passed to the adapter.
     */
    companion object {
        const val TYPE_PLAIN = 0
        const val TYPE_FULL = 2
        const val TYPE_ROUNDED = 1
    }

}
