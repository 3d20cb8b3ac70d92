/*
 * Base activity that hosts an X5JSWebViewFragment under a header bar with close, share and title
 * views, and the header can turn transparent. onCreate runs a fixed order: bind the views and let
 * the subclass adjust the layout, let the subclass fill its data, build default browser options
 * and the fragment if none were set, then register with FullScreenManager. onDestroy undoes that
 * registration, disposes any pending share work and lets the subclass release its resources.
 * Immersive callbacks switch the header between transparent and white and animate the content's
 * top margin. A view tag on the content frame records the current mode. Sharing takes a screenshot
 * on an IO thread, then passes a ShareInfo to ShareInstance's share callback on the main thread.
 */
package com.quavivik.ralnotor.browser.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.browser.X5HJWebBrowserSDK
import com.quavivik.browser.X5WebBrowserOptions
import com.quavivik.browser.fragment.X5JSWebViewFragment
import com.quavivik.browser.util.ScreenShotUtil
import com.quavivik.browser.ShareInstance
import com.quavivik.browser.model.ShareInfo
import com.quavivik.ralnotor.browser.R
import com.quavivik.ralnotor.common.rxjava.exception.RxException
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.js.model.NavigatorActionData
import com.tencent.smtt.sdk.WebView
import o.ActionBarActionListener
import o.ActionBarTitleListener
import o.AppResourceManager
import o.BrowserOptionsFactory
import o.DefaultJsBridge
import o.FileNameUtils
import o.FullScreenManager
import o.LoadingDialogManager
import o.NetworkUtils
import o.StatusBarUtils
import o.StorageUtils
import o.ToastUtils
import o.UrlRouter
import o.WebLifeCycleCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Subclasses implement the four abstract hooks; initData may set url, browserOptions or
 * webFragment before setupWebFragment reads them.
 */
abstract class AbstractTransparentHeaderWebActivity : AbstractActivity(),
        View.OnClickListener, FullScreenManager.Listener, ActionBarTitleListener,
        ActionBarActionListener {

    /**
     * Read only when the fragment is first created, so changing it afterwards does not reload the
     * page.
     */
    var url: String? = null

    /**
     * If still null when setupWebFragment runs, it is replaced by default options that route
     * navigations through UrlRouter.
     */
    var browserOptions: X5WebBrowserOptions? = null

    private lateinit var closeButton: ImageView
    private lateinit var shareButton: ImageView
    private lateinit var headerView: View
    private lateinit var  contentFrame: FrameLayout
    private lateinit var titleView: TextView

    /**
     * -1 means not yet measured; statusBarHeight is filled in initViews in immersive mode,
     * otherwise lazily in onImmersiveChanged, which also measures headerHeight once.
     */
    private var statusBarHeight = -1
    private var headerHeight = -1

    /**
     * Built in setupWebFragment unless a subclass already supplied one in initData.
     */
    var webFragment: X5JSWebViewFragment? = null

    /**
     * 分享截图超时
     */
    private val timeoutMillis: Long = 300

    /**
     * Checked on every share tap, and true makes the tap do nothing; isShareButtonHidden instead
     * hides the button once during initViews.
     */
    abstract fun shouldHideShare(): Boolean

    /**
     * Runs after the views are bound and before the fragment is built.
     */
    abstract fun initData()

    /**
     * Runs after the views are found and the title is hidden, but before the status-bar margins
     * are added.
     */
    abstract fun onPrepareLayout()

    protected open fun isShareButtonHidden(): Boolean = false

    /**
     * 释放资源
     */
    abstract fun releaseResources()

    /**
     * Holds the share subscriptions so that onDestroy can cancel a screenshot that is still
     * running.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()


    override fun shouldSetStatusBar(): Boolean {
        return false
    }

    fun shouldShowTitleBar(): Boolean {
        return false
    }

    /**
     * initData must come after initViews so getShareView returns a bound view, and before
     * setupWebFragment so its url and options take effect.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transparent_web)
        initViews()
        initData()
        setupWebFragment()
        registerListener()

    }

    /**
     * The listener is removed before disposing, so no fullscreen callback reaches views after
     * teardown begins.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterListener()
        compositeDisposable.dispose()
        releaseResources()
    }

    private fun initViews() {
        closeButton = findViewById(R.id.iv_close) as ImageView
        closeButton.setOnClickListener(this)

        shareButton = findViewById(R.id.iv_share) as ImageView
        shareButton.setOnClickListener(this)

        if (isShareButtonHidden()) {
            shareButton.visibility = View.GONE
        }

        headerView = findViewById(R.id.header_bar)
        contentFrame = findViewById(R.id.fl_content) as FrameLayout
        titleView = findViewById(R.id.tv_title) as TextView
        titleView.visibility = View.GONE

        onPrepareLayout()

        // In immersive mode the header overlays the status bar, so the frame is tagged immersive
        // and each control's top margin grows by the bar height, e.g. 12px + 72px = 84px.
        if (StatusBarUtils.isImmersive()) {
            contentFrame.setTag(R.id.cc_browser_show_immersive, true)

            statusBarHeight = StatusBarUtils.getStatusBarHeight(this)

            (closeButton.layoutParams as RelativeLayout.LayoutParams).setMargins(
                    (closeButton.layoutParams as RelativeLayout.LayoutParams).leftMargin,
                    (closeButton.layoutParams as RelativeLayout.LayoutParams).topMargin
                            + statusBarHeight,
                    (closeButton.layoutParams as RelativeLayout.LayoutParams).rightMargin,
                    (closeButton.layoutParams as RelativeLayout.LayoutParams).bottomMargin
            )

            (shareButton.layoutParams as RelativeLayout.LayoutParams).setMargins(
                    (shareButton.layoutParams as RelativeLayout.LayoutParams).leftMargin,
                    (shareButton.layoutParams as RelativeLayout.LayoutParams).topMargin
                            + statusBarHeight,
                    (shareButton.layoutParams as RelativeLayout.LayoutParams).rightMargin,
                    (shareButton.layoutParams as RelativeLayout.LayoutParams).bottomMargin
            )

            (titleView.layoutParams as RelativeLayout.LayoutParams).setMargins(
                    (titleView.layoutParams as RelativeLayout.LayoutParams).leftMargin,
                    (titleView.layoutParams as RelativeLayout.LayoutParams).topMargin
                            + statusBarHeight,
                    (titleView.layoutParams as RelativeLayout.LayoutParams).rightMargin,
                    (titleView.layoutParams as RelativeLayout.LayoutParams).bottomMargin
            )
        }

    }

    /**
     * Throws if called before initViews, because the field is lateinit.
     */
    fun getShareView(): ImageView? {
        return shareButton
    }

    /**
     * Subclass-provided options or fragment are kept; only missing ones get defaults.
     */
    private fun setupWebFragment() {
        if (browserOptions == null) {
            browserOptions = BrowserOptionsFactory
                .getInstance()
                .newOptionsBuilder(this)
                .setWebBrowserLifeCycleCallback(
                    WebLifeCycleCallback(null)
                )
                .setIsShareDefaultMenu(true)
                .setResponseShareCallback(
                    AppResourceManager.getInstance().shareResponseCallback
                )
                .setWebViewCallback(object : X5HJWebBrowserSDK.WebViewCallback {
                    // Every navigation is offered to UrlRouter; its true result tells the WebView
                    // not to load the url itself.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                        return UrlRouter.getInstance().route(view.context, url, false, false)
                    }
                }).build()
        }

        if (webFragment == null) {
            webFragment = X5JSWebViewFragment.newInstanse(
                url, DefaultJsBridge(), browserOptions
            )
        }

        // commitAllowingStateLoss lets the transaction run even after state has been saved, though
        // the change can then be lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, webFragment!!).commitAllowingStateLoss()

    }

    private fun registerListener() {
        FullScreenManager.getInstance().register(this)
    }

    private fun unregisterListener() {
        FullScreenManager.getInstance().unregister(this)
    }

    /**
     * Close delegates to the fragment's onBackPressed. Share is gated first by shouldHideShare,
     * then by network, then needs the WebView's current url; a null url does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> webFragment?.onBackPressed()
            R.id.iv_share -> {
                if (shouldHideShare()) {
                    return
                }
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show(this, "没有网络，请检查网络设置")
                    return
                }
                webFragment?.webView?.url?.let { shareScreenshot(this, it) }
            }
        }
    }

    /**
     * 带截屏功能的分享
     */
    private fun shareScreenshot(activity: Activity, url: String) {
        // The toast and loading dialog appear before the work starts; only the success and error
        // paths hide the dialog.
        ToastUtils.show(activity, activity.getString(com.quavivik.commbrowser.R.string.screen_shot_share_ing))
        LoadingDialogManager.getInstance().show(activity)
        // Writes a .jpg with a generated name into the image directory. If capture fails, an
        // RxException is emitted only while a subscriber remains. Taking over 300 ms errors the
        // chain with a timeout.
        val disposable = Observable.create<String> { emitter ->
            val shotImage = StorageUtils.getImagePath(activity) + File.separator + FileNameUtils.generateName() + ".jpg"
            val file = File(shotImage)
            if (ScreenShotUtil.takeScreenShotToMemory(activity, file)) {
                emitter.onNext(file.absolutePath)
                emitter.onComplete()
            } else {
                if (!emitter.isDisposed) {
                    emitter.onError(RxException(-1, "takeScreenShotToMemory fail"))
                }
            }
        }.timeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ imageUrl ->
                LoadingDialogManager.getInstance().hide()
                // Info registered for this url wins, and then the fresh screenshot goes unused;
                // otherwise a fallback uses the activity title, the url as description and link,
                // and the screenshot path as the image.
                var shareInfo: ShareInfo? =
                        ShareInstance.getInstance().getShareInfo(activity, url)
                val shareJsCallBack =
                        ShareInstance.getInstance().getShareJsCallBack(activity)

                if (shareInfo == null) {
                    shareInfo = ShareInfo()
                    shareInfo.title = activity.title.toString()
                    shareInfo.description = url
                    shareInfo.link = url
                    shareInfo.imageUrl = imageUrl
                }
                // Without a registered share callback nothing is shared, though the screenshot
                // file has already been written.
                if (ShareInstance.getInstance().getShareCallback(activity) != null) {
                    ShareInstance.getInstance().getShareCallback(activity).onShare(
                        activity,
                        shareInfo,
                        shareJsCallBack
                    )
                }
            }, {
                // Failures, timeouts included, only hide the dialog and show no message.
                LoadingDialogManager.getInstance().hide()
            }, {})

        compositeDisposable.add(disposable)
    }

    /**
     * This visibility later decides whether onImmersiveChanged offsets the content by the header
     * height or by the status bar height.
     */
    override fun onHeaderVisibilityChanged(visible: Boolean) {
        if (visible) headerView.visibility = View.VISIBLE else headerView.visibility = View.GONE
    }

    /**
     * Header style is applied on every call, but the margin animation runs only when the mode
     * differs from the one recorded in the tag.
     */
    override fun onImmersiveChanged(immersive: Boolean) {
        if (statusBarHeight == -1) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        }
        // Measured once on the first call and reused afterwards.
        if (headerHeight == -1) {
            headerHeight =headerView.height
        }

        // Offset is one pixel under the chosen height, e.g. a 150px header gives 149; immersive
        // animates it from 149 to 0, non-immersive from 0 to 149.
        val top = (if (headerView.visibility == View.VISIBLE) headerHeight else statusBarHeight) - 1
        if (immersive) {
            titleView.visibility = View.GONE
            // Color 0 is fully transparent, so the page shows through the header.
            headerView.setBackgroundColor(0)
        } else {
            titleView.visibility = View.VISIBLE
            headerView.setBackgroundColor(resources.getColor(R.color.white))
        }

        // The tag holds the mode last animated to. If initViews never set it, it is null, so the
        // first non-immersive call compares null with false, fails and animates.
        if (contentFrame.getTag(R.id.cc_browser_show_immersive) == immersive)
            return

        val animator: ValueAnimator = when (immersive) {
            true -> ValueAnimator.ofInt(top, 0)
            false -> ValueAnimator.ofInt(0, top)
        }

        // Each frame writes the new top margin and reassigns the params so the frame is laid out
        // again.
        animator.addUpdateListener { animation ->
            val margin = animation.animatedValue as Int
            if (contentFrame.layoutParams is ViewGroup.MarginLayoutParams) {
                val lp = contentFrame.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = margin
                contentFrame.layoutParams = lp
            }
        }

        animator.duration = 200
        // The tag is updated before start, so a call made during the 200 ms animation compares
        // against the new mode.
        contentFrame.setTag(R.id.cc_browser_show_immersive, immersive)
        animator.setTarget(contentFrame)
        animator.start()
    }

    /**
     * Only ACTION_DOWN back events are consumed and sent to the fragment's back(); every other
     * event falls through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    webFragment?.back()
                    return true
                }
                else -> return super.onKeyDown(keyCode, event)
            }
        }
        return super.onKeyDown(keyCode, event)

    }

    //ActionBarActionListener & ActionBarTitleListener
    override fun onActionBarTitleChanged(title: String?) {
        // runOnUiThread lets callers on any thread set the text; it is visible only while
        // onImmersiveChanged shows the title.
        runOnUiThread{
            titleView.text = title
        }
    }

    override fun onActionBarActionChanged(data: NavigatorActionData?) {
    }

}
