/*
 * Pull-to-refresh header for PullRefreshLayout that shows either a loading panel or a failure
 * panel, a title text and an animated progress image. PullRefreshLayout drives it through
 * OnPullListener callbacks: a pull change shows the loading text and starts the animation,
 * finishing records the result, picks the panel and text, then stops and rewinds the animation,
 * and a reset reapplies the current status. applyStatus is the single place where
 * mCurrentViewStatus and panel visibility change.
 */
package com.quavivik.ralnotor.module.timetable.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.pullrefreshlayout.widget.NestedLinearLayout
import o.DensityUtils

public class TimeTableRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    NestedLinearLayout(context, attrs, defStyle), PullRefreshLayout.OnPullListener {

    /**
     * These texts are shared by every header instance; reassigning one changes what all headers
     * show on their next update.
     */
    public companion object {
        public var pullText: String = "上拉加载更多"
        public var releaseText: String = "释放立即加载"
        public var loadingText: String = "加载中..."
        public var refreshingText: String = "正在刷新..."
        public var successText: String = "加载完成"
        public var failText: String = "加载失败"
        public var allLoadedText: String = "全部加载完成"
    }

    public enum class ViewStatus {
        DEFAULT, // initial status
        FAIL
    }

    lateinit var mStatusLoadView: LinearLayout
    lateinit var mStatusFailView: LinearLayout
    lateinit var mTitleText: TextView
    lateinit var mProgressView: ImageView

    /**
     * Last result passed to onPullFinish; SUCCESS until the first finish arrives.
     */
    public var mLoadmoreResult: PullRefreshLayout.LoadActionResult = PullRefreshLayout.LoadActionResult.SUCCESS
    var mCurrentViewStatus: ViewStatus

    override fun onPullChange(percent: Float) {
        // onPullHolding runs right after and replaces this with loadingText, so during a pull the
        // title ends up as loadingText.
        mTitleText.text = pullText
        onPullHolding()
    }

    init {
        // The layout must give prl_header_progress_image an AnimationDrawable, since every
        // animation call casts to it and would throw otherwise.
        View.inflate(context, R.layout.time_table_refresh_header, this)
        mStatusLoadView = findViewById<View>(R.id.prl_header_loading_view) as LinearLayout
        mStatusFailView = findViewById<View>(R.id.prl_header_error_view) as LinearLayout
        mTitleText = findViewById<View>(R.id.prl_header_text) as TextView
        mProgressView = findViewById<View>(R.id.prl_header_progress_image) as ImageView
        mTitleText.text = pullText
        applyStatus(ViewStatus.DEFAULT)
        // Guarantees the header is at least 50dp tall, converted to pixels for the current screen
        // density.
        val h = DensityUtils.dp2px(context, 50f)
        setMinimumHeight(h)
        // Same value applyStatus already stored; this assignment satisfies Kotlin's requirement
        // that the non-null property is set in init.
        mCurrentViewStatus = ViewStatus.DEFAULT
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (mProgressView.drawable as AnimationDrawable).stop()
        (mProgressView.drawable as AnimationDrawable).selectDrawable(0)
    }

    override fun onPullHolding() {
        mTitleText.text = loadingText
        (mProgressView.drawable as AnimationDrawable).start()
        // Reapplies the current status, so a header left in FAIL keeps showing the failure panel
        // while loading.
        applyStatus(mCurrentViewStatus)
    }

    override fun onPullHoldTrigger() {
    }

    override fun onPullHoldUnTrigger() {
    }

    override fun onPullFinish(pullRefreshLayout: PullRefreshLayout, actionResult: PullRefreshLayout.LoadActionResult) {
        Log.d("LoadMoreFooter", "onPullFinish  actionResult: $actionResult")
        mLoadmoreResult = actionResult
        // Any result other than SUCCESS or FAIL leaves the text and panel unchanged, but the
        // animation below is still stopped and rewound.
        if (actionResult == PullRefreshLayout.LoadActionResult.SUCCESS) {
            applyStatus(ViewStatus.DEFAULT)
            mTitleText.text = successText
        } else if (actionResult == PullRefreshLayout.LoadActionResult.FAIL) {
            mTitleText.text = failText
            applyStatus(ViewStatus.FAIL)
        }
        (mProgressView.drawable as AnimationDrawable).stop()
        (mProgressView.drawable as AnimationDrawable).selectDrawable(0)
        invalidate()
    }

    override fun onPullReset() {
        Log.d("LoadMoreFooter", "onPullReset: ")
        // Restores panel visibility from the last status, e.g. FAIL stays visible after a failed
        // load until a SUCCESS finish.
        applyStatus(mCurrentViewStatus)
    }

    private fun applyStatus(status: ViewStatus) {
        // Stored before the switch so later onPullHolding and onPullReset calls reuse this status.
        mCurrentViewStatus = status
        when (mCurrentViewStatus) {
            ViewStatus.DEFAULT -> {
                mStatusLoadView.visibility = View.VISIBLE
                mStatusFailView.visibility = View.GONE
            }
            ViewStatus.FAIL -> {
                mStatusLoadView.visibility = View.GONE
                mStatusFailView.visibility = View.VISIBLE
            }
        }
        invalidate()
    }
}
