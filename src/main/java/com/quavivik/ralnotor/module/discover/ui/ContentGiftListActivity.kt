/*
 * Shows the full gift list, opened from the popup's see-more strip. onCreate binds the toolbar,
 * back button and marquee, sets requestType to 2 and registers observers. When StatusBarUtils is
 * enabled, it pushes the toolbar and marquee below the status bar, then calls loadContent(true).
 * The marquee appears only when the base class delivers non-empty strings.
 */
package com.quavivik.ralnotor.module.discover.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.quavivik.ralnotor.R

import o.ActivityHelper
import o.DensityUtils
import o.StatusBarUtils

class ContentGiftListActivity : ContentGiftBaseActivity(), View.OnClickListener {

    private lateinit var mBack: ImageView
    private lateinit var mToolBar: RelativeLayout
    private lateinit var mMarqueeView: GiftMarqueeView

    /**
     * Both opt-outs return false; onCreate offsets the toolbar and marquee by the status bar
     * height itself instead.
     */
    override fun shouldSetStatusBar(): Boolean {
        return false
    }

    override fun shouldApplyLayoutMode(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_gift_list)
        requestType = 2
        // Must run before the status bar block, which reads the mToolBar and mMarqueeView fields
        // this assigns.
        refreshItems()
        registerObservers()
        if (StatusBarUtils.isEnabled()) {
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
            val lp0 = mToolBar.layoutParams as RelativeLayout.LayoutParams
            lp0.topMargin = statusBarHeight
            mToolBar.layoutParams = lp0
            val lp1 = mMarqueeView.layoutParams as RelativeLayout.LayoutParams
            // On a notch screen the marquee sits directly under the status bar. Otherwise it gets
            // 10dp more; for example, a 72px status bar at density 3 gives 72px or 102px.
            if (StatusBarUtils.isNotchScreen(this)) {
                lp1.topMargin = statusBarHeight + DensityUtils.dp2px(this, 0f)
                mMarqueeView.layoutParams = lp1
            } else {
                lp1.topMargin = statusBarHeight + DensityUtils.dp2px(this, 10f)
                mMarqueeView.layoutParams = lp1
            }
        }

        loadContent(true)
    }



    private fun refreshItems() {
        mToolBar = findViewById(R.id.contentToolBar)
        mBack = findViewById(R.id.content_back)
        mBack.setOnClickListener(this)
        mMarqueeView = findViewById(R.id.contentMarquee)
        findViews()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.content_back -> {
                finish()
                ActivityHelper.afterFinish(this)
            }
        }
    }


    /**
     * A null or empty list hides the marquee. Otherwise it gets the strings and a duration of 2,
     * then starts.
     */
    override fun onMarqueeInfoLoaded(marqueeStrings: List<String>?) {
        if (!marqueeStrings.isNullOrEmpty()) {
            mMarqueeView.visibility = View.VISIBLE
            mMarqueeView.setText(marqueeStrings)
            mMarqueeView.setDuration(2)
            mMarqueeView.start()
        } else {
            mMarqueeView.visibility = View.GONE
        }
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, ContentGiftListActivity::class.java)
            activity.startActivity(intent)
            ActivityHelper.afterStartActivity(activity)
        }
    }

    override fun getPageName(): String {
        return "https://www.edu.example/fake_url/jump_from_app?source=1.1.2"
    }
}
