/*
 * Shows a guide screen that comes before poster making. onCreate inflates the layout, binds the
 * views and fills both subtitles from HTML string resources. The click handler then does one of
 * three things: it closes the screen, opens the user agreement, or records that the guide was seen
 * and moves on to choosing a poster group. Other activities open this screen through launch.
 */
package com.quavivik.ralnotor.module.poster.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.activity.UserProtocolActivity
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.common.preference.PreferenceHelper
import o.ActivityHelper

class PosterMakeGuideActivity : AbstractActivity(), View.OnClickListener {

    /**
     * These views are assigned in bindViews during onCreate, and because they are lateinit,
     * reading them before that throws.
     */
    private lateinit var mBackView: View
    private lateinit var mSubTitle: TextView
    private lateinit var mSubTitleTwo: TextView
    private lateinit var mTvAgreement: TextView
    private lateinit var mBtnMake: TextView
    private lateinit var shadowView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poster_make_guide)
        bindViews()
        // This must follow bindViews, because it writes to subtitle views that bindViews assigns.
        bindSubTitles()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        /**
         * 点击返回键关闭本界面
         */
        finish()
        ActivityHelper.afterFinish(this@PosterMakeGuideActivity)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> {
                finish()
                ActivityHelper.afterFinish(this@PosterMakeGuideActivity)
            }
            R.id.tv_agreement -> {
                startActivity(Intent(this@PosterMakeGuideActivity, UserProtocolActivity::class.java))
            }
            R.id.btn_make -> {
                // This stores true under key_poster_guide to record that the guide was seen,
                // before the group chooser is opened.
                PreferenceHelper.getInstance(this@PosterMakeGuideActivity).putBoolean("key_poster_guide", true)
                PosterGroupChooseActivity.launch(this@PosterMakeGuideActivity)
                // Unlike the back paths, this one finishes without calling
                // ActivityHelper.afterFinish.
                finish()
            }
            else -> {
            }
        }
    }

    private fun bindViews() {
        mBackView = findViewById(R.id.iv_back)
        mSubTitle = findViewById(R.id.sub_title)
        mSubTitleTwo = findViewById(R.id.sub_title_two)
        mTvAgreement = findViewById(R.id.tv_agreement)
        mBtnMake = findViewById(R.id.btn_make)
        shadowView = findViewById(R.id.shadow_view)

        // Only the back icon, the agreement text and the make button get this listener, which
        // matches the ids handled in onClick.
        mBackView.setOnClickListener(this@PosterMakeGuideActivity)
        mTvAgreement.setOnClickListener(this@PosterMakeGuideActivity)
        mBtnMake.setOnClickListener(this@PosterMakeGuideActivity)
    }

    private fun bindSubTitles() {
        // Html.fromHtml turns the markup in the resource into styled text, so tags are not shown
        // literally.
        mSubTitle.text = Html.fromHtml(getString(R.string.poster_guide_sub_text))
        mSubTitleTwo.text = Html.fromHtml(getString(R.string.poster_guide_sub_title_two_text))
    }

    companion object {
        fun launch(from: Activity) {
            from.startActivity(Intent(from, PosterMakeGuideActivity::class.java))
            // This is called on the calling activity right after the start request is made.
            ActivityHelper.afterStart(from)
        }
    }
}
