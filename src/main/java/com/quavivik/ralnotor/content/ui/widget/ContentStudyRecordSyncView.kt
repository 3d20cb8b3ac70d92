/*
 * Shows a "resume from last position" prompt over a player and hides it after DISPLAY_DURATION
 * milliseconds. setPlayerPosition only prepares the prompt: it builds the label and raises
 * pendingShow. A later showIfPending makes it visible and starts hideTimer, whose timeout hides it
 * again. Tapping the replay action hides it at once and cancels the timer before the caller's
 * listener runs. inShowMode is raised as soon as a prompt is prepared and cleared on hide or
 * reset, so updateLayoutIfShowing moves the prompt whenever one is pending or visible.
 */
package com.quavivik.ralnotor.content.ui.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.content.R

import o.DensityUtils2
import o.ITimer
import o.Logger3
import o.TimeFormatter

/**
 * 上次观看Toast
 */
class ContentStudyRecordSyncView : LinearLayout {
    /**
     * Its timeout is the only automatic way the prompt is hidden; the hidden view does not stop
     * it, so releaseTimer or reset cancels it.
     */
    private val hideTimer = ITimer(DISPLAY_DURATION, ITimer.DEFAULT_INTERVAL)

    private val labelView: TextView
    private val actionView: TextView

    // 标志位，是否正在显示的标志
    private var inShowMode = false

    // 当前ID，用于判断是否已经显示过
    private var videoId = ""

    // label文字
    private var syncLabel = ""

    // flag is can show
    private var pendingShow = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // The two TextViews are taken from this layout, so it must contain both IDs or
        // findViewById returns null.
        LinearLayout.inflate(context, R.layout.cc_content_study_record_sync, this)
        labelView = this.findViewById<TextView>(R.id.cc_content_tv_study_record_label)
        actionView = this.findViewById<TextView>(R.id.cc_content_tv_study_record_action)
        this.setBackgroundResource(R.drawable.cc_content_bg_study_record)
        this.setPadding(PADDING, PADDING, PADDING, PADDING)
        // Starts hidden; it only appears through showIfPending.
        this.visibility = View.GONE

        hideTimer.setListener(object : ITimer.TimerListener {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onTimeout() {
                Logger3.d(TAG, "time to hide")
                this@ContentStudyRecordSyncView.visibility = View.GONE
                inShowMode = false
            }
        })
    }

    /**
     * Does nothing unless setPlayerPosition has accepted a new video since the last show, so one
     * prepared prompt is shown at most once.
     */
    fun showIfPending() {
        Logger3.d(TAG, "show flag $pendingShow isFinish ${hideTimer.isFinished}")
        if (pendingShow) {
            pendingShow = false
            labelView.text = syncLabel
            this.visibility = View.VISIBLE
            // A finished timer is restarted; otherwise start is called again with the full
            // duration, so each show gets its own DISPLAY_DURATION countdown.
            if (hideTimer.isFinished) {
                hideTimer.restart()
            } else {
                hideTimer.start(DISPLAY_DURATION, ITimer.DEFAULT_INTERVAL)
            }
        }
    }

    /**
     * Wraps the caller's listener so the prompt is hidden and the hide timer is cancelled before
     * the replay action runs.
     */
    fun setOnRePlayClickListener(listener: View.OnClickListener) {
        actionView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ContentStudyRecordSyncView.visibility = View.GONE
                inShowMode = false
                hideTimer.cancel()

                listener.onClick(v)
            }
        })
    }

    /**
     * Example: ("a", 0) is ignored; ("a", 95) prepares the formatted label; a second ("a", 200) is
     * ignored because the ID matches. After reset clears videoId, "a" is accepted again.
     */
    fun setPlayerPosition(videoId: String, newPosition: Int) {
        Logger3.d(TAG, "position is $newPosition ")
        // 接口返回0s，则不显示
        if (newPosition == 0) {
            return
        }
        // 和上一个是一样的，不显示
        if (videoId == this.videoId) {
            Logger3.d(TAG, "same content Id $videoId position $newPosition")
            return
        }
        this.videoId = videoId
        pendingShow = true
        // Raised before anything is visible, so layout updates already apply while the prompt
        // waits for showIfPending.
        inShowMode = true
        Logger3.d(TAG, "content id $videoId position $newPosition")
        //组装文字
        val timeStyle = TimeFormatter.format(newPosition)
        val content = context.getString(R.string.cc_content_study_record_sync_label, timeStyle)
        syncLabel = content
    }

    /**
     * Reads the current orientation from resources, unlike updateLayoutIfShowing, which takes it
     * from the caller and applies it only when a prompt is pending or visible.
     */
    fun updateLayoutForOrientation(knowledgeViewVisible: Boolean) {
        val res = this.resources
        val isLand = res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val layoutParams = applyMargins(isLand, knowledgeViewVisible)
        this.layoutParams = layoutParams
    }

    /**
     * 如果在显示阶段，则更新位置
     * isLan: 是否横屏
     * knowledgeViewVisible: 知识点的显示情况
     */
    fun updateLayoutIfShowing(isLan: Boolean, knowledgeViewVisible: Boolean) {
        Logger3.d(TAG, "isLand $isLan knowledgeVisible $knowledgeViewVisible current visible $visibility inShowModel $inShowMode")
        if (inShowMode) {
            // Assigning the params back is what makes the view lay out again with the new margins.
            this.layoutParams = applyMargins(isLan, knowledgeViewVisible)
        }
    }

    /**
     * 停止隐藏计时器
     */
    fun releaseTimer() {
        Logger3.d(TAG, "release timer")
        hideTimer.cancel()
    }

    /**
     * 重置状态
     */
    fun reset() {
        Logger3.d(TAG, "reset status timer")
        this@ContentStudyRecordSyncView.visibility = View.GONE
        videoId = ""
        pendingShow = false
        syncLabel = ""
        inShowMode = false
        hideTimer.cancel()
    }

    /**
     * Changes the view's existing params object rather than a copy, so it needs layoutParams to be
     * non-null MarginLayoutParams. Example: landscape with the knowledge view gives a 30dp start
     * margin and a 120dp bottom margin. Portrait without it gives 10dp and 35dp.
     */
    private fun applyMargins(isLan: Boolean, knowledgeViewVisible: Boolean): MarginLayoutParams {
        val newLayoutParams = this@ContentStudyRecordSyncView.layoutParams as MarginLayoutParams
        if (isLan) {
            newLayoutParams.marginStart = LANDSCAPE_MARGIN_START
            newLayoutParams.bottomMargin = if (knowledgeViewVisible) {
                LANDSCAPE_BOTTOM_MARGIN_WITH_KNOWLEDGE
            } else {
                BOTTOM_MARGIN_WITHOUT_KNOWLEDGE
            }
        } else {
            newLayoutParams.marginStart = PORTRAIT_MARGIN_START
            newLayoutParams.bottomMargin = if (knowledgeViewVisible) {
                PORTRAIT_BOTTOM_MARGIN_WITH_KNOWLEDGE
            } else {
                BOTTOM_MARGIN_WITHOUT_KNOWLEDGE
            }
        }
        Logger3.d(TAG, "isLan $isLan knowledge view $knowledgeViewVisible marginStart ${newLayoutParams.marginStart} marginBottom ${newLayoutParams.bottomMargin}")
        return newLayoutParams
    }

    companion object {
        private const val TAG = "ContentStudyRecordSyncV"
        const val DISPLAY_DURATION = 5000L

        /**
         * These are converted with DensityUtils2.dp when the companion is initialised and are then
         * reused as pixel values.
         */
        @JvmStatic
        private val PADDING = DensityUtils2.dp(8f)
        @JvmStatic
        private val PORTRAIT_MARGIN_START = DensityUtils2.dp(10f)
        @JvmStatic
        private val LANDSCAPE_MARGIN_START = DensityUtils2.dp(30f)
        @JvmStatic
        private val PORTRAIT_BOTTOM_MARGIN_WITH_KNOWLEDGE = DensityUtils2.dp(100f)
        @JvmStatic
        private val LANDSCAPE_BOTTOM_MARGIN_WITH_KNOWLEDGE = DensityUtils2.dp(120f)
        @JvmStatic
        private val BOTTOM_MARGIN_WITHOUT_KNOWLEDGE = DensityUtils2.dp(35f)
    }
}
