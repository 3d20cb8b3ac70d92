/*
 * A TextView header whose single line of text follows the pull layout's callbacks. It shows
 * pullText on creation, while the pull is short of the trigger and after a reset. It shows
 * releaseText once the pull passes the trigger, and refreshingText while refreshing. When the
 * refresh finishes it shows failText for FAIL and successText for any other result.
 */
package com.quavivik.ralnotor.support.pullrefreshlayout.header

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import o.DensityUtils

/**
 * The common pull-to-refresh header: one line telling how far the pull has gone and how the
 * refresh ended.
 */
class PullToRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs), PullRefreshLayout.OnPullListener {

    /**
     * These texts are shared by every header. Each callback reads them when it fires, so a change
     * shows at the header's next step.
     */
    companion object {
        var pullText = "下拉刷新"
        var releaseText = "释放立即刷新"
        var refreshingText = "正在刷新..."
        var successText = "刷新完成"
        var failText = "刷新失败"
    }

    init {
        gravity = Gravity.CENTER
        // The pull layout takes the larger of measured and minimum height as the trigger distance,
        // so a pull must reach at least 50dp.
        minimumHeight = DensityUtils.dp2px(context, 50f)
        text = pullText
    }

    /**
     * The text shows no progress, so the percentage is ignored.
     */
    override fun onPullChange(percent: Float) {
    }

    override fun onPullHoldTrigger() {
        text = releaseText
    }

    override fun onPullHoldUnTrigger() {
        text = pullText
    }

    override fun onPullHolding() {
        text = refreshingText
    }

    override fun onPullFinish(pullRefreshLayout: PullRefreshLayout, actionResult: PullRefreshLayout.LoadActionResult) {
        // LOADMORE_ALL_FINISH also falls to successText.
        text = if (actionResult == PullRefreshLayout.LoadActionResult.FAIL) failText else successText
    }

    override fun onPullReset() {
        text = pullText
    }
}
