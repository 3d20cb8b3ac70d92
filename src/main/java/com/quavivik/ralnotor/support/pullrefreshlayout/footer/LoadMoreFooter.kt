/*
 * Load-more footer for PullRefreshLayout: it inflates its layout and shows exactly one of three
 * panels (loading, failed, no more) through updateViewStatus. The pull callbacks set the title
 * text and start or stop the progress image's frame animation. onPullFinish maps the load result
 * to a panel and stops the animation. mCurrentViewStatus is shared state that onPullHolding and
 * onPullReset re-apply, so a failed or no-more panel survives later pulls until a SUCCESS result
 * or a click on the fail panel sets DEFAULT again. Every animation call casts the progress image's
 * drawable to AnimationDrawable and throws if it is anything else.
 */
package com.quavivik.ralnotor.support.pullrefreshlayout.footer

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout
import com.quavivik.ralnotor.support.widget.pullrefreshlayout.R

import o.DensityUtils

class LoadMoreFooter : RelativeLayout, PullRefreshLayout.OnPullListener {

    lateinit var mProgressView: ImageView
    lateinit var mTitleText: TextView
    lateinit var mStatusLoadView: LinearLayout
    lateinit var mStatusFailView: LinearLayout
    lateinit var mStatusNoMoreView: LinearLayout

    /**
     * Last status passed to updateViewStatus; it is read back rather than reset, so NO_MORE stays
     * visible across later pulls.
     */
    var mCurrentViewStatus = ViewStatus.DEFAULT
    /**
     * Records the last result given to onPullFinish.
     */
    var mLoadmoreResult = PullRefreshLayout.LoadActionResult.SUCCESS

    enum class ViewStatus {
        DEFAULT,
        FAIL,
        NO_MORE
    }

    /**
     * Shared by every footer instance; because these are vars, a change affects later text updates
     * in all footers, but pullUpText is only read at construction and in onPullChange.
     */
    companion object {
        var pullUpText = "上拉加载更多"
        var releaseText = "释放立即加载"
        var loadingText = "加载中..."
        var refreshingText = "正在刷新..."
        var loadCompleteText = "加载完成"
        var loadFailText = "加载失败"
        var allLoadedText = "全部加载完成"
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflates the layout as children of this view, so it must run before the findViewById
        // lookups below.
        RelativeLayout.inflate(context, R.layout.prl_loadmore_footer, this)

        this.mStatusLoadView = this.findViewById(R.id.prl_footer_loading_view) as LinearLayout
        this.mStatusFailView = this.findViewById(R.id.prl_footer_error_view) as LinearLayout
        this.mStatusNoMoreView = this.findViewById(R.id.prl_footer_no_more_view) as LinearLayout
        this.mTitleText = this.findViewById(R.id.prl_footer_text) as TextView
        this.mProgressView = this.findViewById(R.id.prl_footer_progress_image) as ImageView
        this.mTitleText.apply {
            text = pullUpText
        }

        // updateViewStatus already stores DEFAULT in mCurrentViewStatus, so the later assignment
        // repeats the same value.
        updateViewStatus(ViewStatus.DEFAULT)
        // 50 dp is converted to pixels for the current screen density.
        minimumHeight = DensityUtils.dp2px(context, 50f)
        mCurrentViewStatus = ViewStatus.DEFAULT
    }

    /**
     * Gives (Context) and (Context, AttributeSet) constructors, both with defStyleAttr 0.
     */
    @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null) : this(ctx, attrs, 0)


    /**
     * Stops the animation and rewinds it to frame 0, so a reattached footer starts from the first
     * frame.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (mProgressView.drawable as AnimationDrawable).stop()
        (mProgressView.drawable as AnimationDrawable).selectDrawable(0)
    }

    override fun onPullHoldTrigger() {

    }

    /**
     * The pull-up text is overwritten at once by onPullHolding, so during a drag the user sees the
     * loading text and a running animation.
     */
    override fun onPullChange(dragPercent: Float) {
        mTitleText.apply {
            text = pullUpText
        }
        onPullHolding()
    }

    override fun onPullHolding() {
        mTitleText.apply {
            text = loadingText
        }
        (mProgressView.drawable as AnimationDrawable).start()

        // Re-applies the stored status rather than DEFAULT, so the failed or no-more panel stays
        // visible.
        updateViewStatus(mCurrentViewStatus)
    }

    override fun onPullFinish(
        pullRefreshLayout: PullRefreshLayout,
        actionResult: PullRefreshLayout.LoadActionResult
    ) {
        Log.d("LoadMoreFooter", "onPullFinish  actionResult: " + actionResult)
        mLoadmoreResult = actionResult
        // For example, FAIL shows only the fail panel with the fail text. After any branch, the
        // animation stops on frame 0.
        when (actionResult) {
            PullRefreshLayout.LoadActionResult.SUCCESS -> {
                updateViewStatus(ViewStatus.DEFAULT)
                mTitleText.apply {
                    text = loadCompleteText
                }
            }
            PullRefreshLayout.LoadActionResult.FAIL -> {
                mTitleText.apply {
                    text = loadFailText
                }
                updateViewStatus(ViewStatus.FAIL)
                // Replaced on each FAIL. A click restores the loading panel, restarts the
                // animation and asks the captured layout to reset.
                mStatusFailView.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        updateViewStatus(ViewStatus.DEFAULT)
                        onPullHolding()
                        invalidate()
                        pullRefreshLayout.onPullReset()
                    }
                })
            }
            PullRefreshLayout.LoadActionResult.LOADMORE_ALL_FINISH -> {
                updateViewStatus(ViewStatus.NO_MORE)
                mTitleText.apply {
                    text = allLoadedText
                }
            }
        }
        (mProgressView.drawable as AnimationDrawable).stop()
        (mProgressView.drawable as AnimationDrawable).selectDrawable(0)
        this.invalidate()
    }


    /**
     * Only restores panel visibility; the title text is left as the last callback set it.
     */
    override fun onPullReset() {
        Log.d("LoadMoreFooter", "onPullReset: ")
        updateViewStatus(mCurrentViewStatus)
    }

    override fun onPullHoldUnTrigger() {

    }

    /**
     * Each status makes exactly one panel VISIBLE and the other two GONE, then invalidates the
     * view to redraw it.
     */
    private fun updateViewStatus(status: ViewStatus) {
        mCurrentViewStatus = status
        when (mCurrentViewStatus) {
            ViewStatus.DEFAULT -> {
                mStatusLoadView.visibility = View.VISIBLE
                mStatusNoMoreView.visibility = View.GONE
                mStatusFailView.visibility = View.GONE
            }
            ViewStatus.FAIL -> {
                mStatusLoadView.visibility = View.GONE
                mStatusNoMoreView.visibility = View.GONE
                mStatusFailView.visibility = View.VISIBLE
            }
            ViewStatus.NO_MORE -> {

                mStatusLoadView.visibility = View.GONE
                mStatusNoMoreView.visibility = View.VISIBLE
                mStatusFailView.visibility = View.GONE
            }
        }
        this.invalidate()
    }
}
