/*
 * Shows a full-screen gift popup whose content comes from the inherited loading logic and which
 * closes only through its own buttons. onCreate binds the close and see-more views, calls
 * findViews(), caps the content height after the first layout, registers observers and then calls
 * loadContent(true). A new intent to a running instance repeats that load. Each theme change
 * decides whether the bottom strip is a 47dp see-more entry or a plain 30dp footer, and loads the
 * strip's image off the main thread. Callers start it for result with REQUEST_CODE, and
 * onContentExpired reports RESULT_CLOSED back to them.
 */
package com.quavivik.ralnotor.module.discover.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout

import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.module.discover.remote.ContentGiftVO

import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import o.ActivityHelper
import o.AutoDisposeHelper
import o.DensityUtils
import o.EventTracker2
import o.GiftTextFormatter
import util.ClickUtils

class ContentGiftDialogActivity : ContentGiftBaseActivity(), View.OnClickListener {

    private lateinit var mBtnClose: View
    private lateinit var mContentMore: ImageView
    /**
     * Set only by onThemeChanged; while false, taps on content_more are ignored even though the
     * strip may still show an image.
     */
    private var showMore = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_gift)
        // Together with onKeyDown swallowing back, this leaves btnClose and content_more as the
        // only ways to leave the popup.
        setFinishOnTouchOutside(false)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
        // Assigned before loadContent runs; this popup uses 1 and the list screen uses 2.
        requestType = 1
        // Must run first, because it assigns the lateinit views that the theme hooks and onClick
        // read; reading them earlier throws UninitializedPropertyAccessException.
        showContentView()
        setupRecyclerView()
        registerObservers()

        loadContent(true)
    }

    private fun setupRecyclerView() {
        // Heights are only known after the first layout pass, so the check waits for it and
        // removes itself to run once. If loadingView is taller than 570dp, both views are clamped
        // to 570dp with a 20dp bottom margin; at density 3 that is 1710px and 60px.
        loadingView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver
        .OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                loadingView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val maxHeight = DensityUtils.dp2px(this@ContentGiftDialogActivity, 570f)
                val vMargin = DensityUtils.dp2px(this@ContentGiftDialogActivity, 20f)
                if (loadingView.height > maxHeight) {
                    contentRootView.layoutParams.height = maxHeight
                    loadingView.layoutParams.height = maxHeight
                    val lp0 = contentRootView.layoutParams as RelativeLayout.LayoutParams
                    lp0.bottomMargin = vMargin
                    val lp1 = loadingView.layoutParams as RelativeLayout.LayoutParams
                    lp1.bottomMargin = vMargin
                }
            }
        })
    }


    private fun showContentView() {
        mBtnClose = findViewById(R.id.btnClose)
        mBtnClose.setOnClickListener(this)
        mContentMore = findViewById(R.id.content_more)
        mContentMore.setOnClickListener(this)
        findViews()
    }

    /**
     * Reloads with the same flag as onCreate, so a running popup refreshes its content.
     */
    override fun onNewIntent(intent: Intent?) {
        this.loadContent(true)
        super.onNewIntent(intent)
    }


    /**
     * Sets RESULT_CLOSED (10000) for the caller but does not finish the activity itself.
     */
    override fun onContentExpired() {
        setResult(RESULT_CLOSED)
    }

    override fun onThemeChanged(theme: ContentGiftVO.ThemeBean?) {
        // A null theme counts as no see-more button. The list's bottom padding is set to the
        // strip's height in both branches: 47dp when the see-more image is used, 30dp for the
        // bottom image.
        val showSeeMore = theme?.showSeeMoreBtn() == true
        if (showSeeMore) {
            showMore = true
            val bottomHeight = DensityUtils.dp2px(this, 47f)
            mContentMore.layoutParams.height = bottomHeight
            recyclerView.setPadding(recyclerView.paddingLeft, recyclerView
                    .paddingTop, recyclerView.paddingRight, bottomHeight)
            loadImage(theme?.seeMoreImageUrl)
        } else {
            showMore = false
            val bottomHeight = DensityUtils.dp2px(this, 30f)
            mContentMore.layoutParams.height = bottomHeight
            recyclerView.setPadding(recyclerView.paddingLeft, recyclerView
                    .paddingTop, recyclerView.paddingRight, bottomHeight)
            loadImage(theme?.bottomImageUrl)
        }
    }

    override fun onContentVOChanged() {
        val lp = mBtnClose.layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.ALIGN_END, R.id.contentView)
    }




    /**
     * An empty url hides the strip and skips loading. Glide's submit().get() blocks, so it runs on
     * the io scheduler and the result is applied on the main thread. Any error hides the strip,
     * and the subscription is passed to AutoDisposeHelper.bind with this activity.
     */
    private fun loadImage(url: String?) {
        if (url != null && url.isEmpty()) {
            mContentMore.visibility = View.GONE
            return
        }
        val subscribe = Observable.create(ObservableOnSubscribe<Drawable> { e ->
            try {
                val drawableResult =
                        Glide.with(this@ContentGiftDialogActivity).asDrawable().load(url).submit().get()
                if (drawableResult != null) {
                    e.onNext(drawableResult)
                    e.onComplete()
                } else {
                    // Emitting onError after disposal would go to RxJava's global error handler as
                    // undeliverable, so it is only emitted while the emitter is still live.
                    if (!e.isDisposed) {
                        e.onError(Exception("drawableResult null"))
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                if (!e.isDisposed) {
                    e.onError(Exception(ex.message))
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { drawable ->
                    mContentMore.visibility = View.VISIBLE
                    mContentMore.background = drawable
                }, Consumer {
                    mContentMore.visibility = View.GONE
                })
        AutoDisposeHelper.bind(subscribe, this)
    }





    /**
     * Closing finishes the activity, calls the helper, and then sends gift_pop_close. The modal
     * and type values are null when contentVO or its theme is null.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnClose -> {
                finish()
                ActivityHelper.afterFinish(this)
                EventTracker2.getInstance().start(applicationContext, "gift_pop_close").put("modal", contentVO
                        ?.theme?.let { GiftTextFormatter.themeTypeName(it.themeType) }).put("type", contentVO
                        ?.let { GiftTextFormatter.popUpReasonName(it.popUpReason) }).send()
            }

            R.id.content_more -> {
                // Ignored when the theme did not ask for see-more, or when ClickUtils reports a
                // repeated fast tap.
                if (!showMore || ClickUtils.isFastClick()) {
                    return
                }
                finish()
                ActivityHelper.afterFinish(this)
                ContentGiftListActivity.start(this)
                EventTracker2.getInstance().start(applicationContext, "gift_getmore_click").send()
            }

            else -> {
            }
        }
    }

    // The back key is swallowed; the dialog closes only through its own buttons.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        const val REQUEST_CODE = 1000

        /**
         * Equals 10000, which is derived from REQUEST_CODE.
         */
        const val RESULT_CLOSED = REQUEST_CODE * 10

        /**
         * With a fragment, the fragment starts the activity, so the result goes to that fragment's
         * onActivityResult. Otherwise the activity starts it. Both paths then call
         * afterStartActivity on the activity.
         */
        fun start(activity: Activity, fragment: Fragment? = null) {
            val intent = Intent(activity, ContentGiftDialogActivity::class.java)
            if (fragment == null) {
                activity.startActivityForResult(intent, REQUEST_CODE)
            } else {
                fragment.startActivityForResult(intent, REQUEST_CODE)
            }
            ActivityHelper.afterStartActivity(activity)
        }
    }

    override fun getPageName(): String {
        return "https://www.edu.example/fake_url/jump_from_app?source=1.2.2"
    }
}
