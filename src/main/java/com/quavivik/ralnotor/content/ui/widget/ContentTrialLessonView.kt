/*
 * Shows a trial-lesson bar holding a sign-up button and a duration notice, anchored near the
 * top-right controls. setUpDuration fills in the notice text, and showTrialLesson reveals both
 * views once. The notice then hides when hideTimer times out, while the sign-up view stays
 * visible. showToast limits the reveal to one time until reset or resetPadding clears it.
 * setLocation positions the bar from the caller's top-right bar coordinates.
 */
package com.quavivik.ralnotor.content.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.content.R

import kotlin.math.max

import o.DensityUtils2
import o.ITimer
import o.Logger3
import o.TimeFormatter

class ContentTrialLessonView @JvmOverloads constructor(context: Context,
                             attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {
    private val signUpView: TextView
    private val durationView: TextView
    private val hideTimer: ITimer = ITimer(DISPLAY_DURATION, ITimer.DEFAULT_INTERVAL)

    private var showToast = true
    /**
     * Set by setUpDuration when trialDuration is -1; showTrialLesson then skips the duration
     * notice and its timer.
     */
    private var durationUnknown = false

    init {
        View.inflate(context, R.layout.cc_content_trial_lesson_view, this)

        this.orientation = VERTICAL
        this.gravity = Gravity.END

        signUpView = this.findViewById(R.id.live_content_tv_top_trial_lesson_sign_up)
        durationView = this.findViewById(R.id.live_content_tv_top_trial_lesson_duration)

        signUpView.visibility = GONE
        durationView.visibility = GONE


        hideTimer.setListener(object : ITimer.TimerListener {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onTimeout() {
                Logger3.d(TAG, "time to hide duration")
                durationView.visibility = GONE
            }
        })
    }

    /**
     * 是否可以显示
     */
    fun setTryLearnEnable(isTryLearn: Boolean) {
        // Controls the whole container; the child views keep their own visibility.
        this.visibility = if (isTryLearn) {
            View.VISIBLE
        }else {
            View.GONE
        }
    }

    /**
     * 设置TextView的内容
     */
    fun setUpDuration(duration: Long, trialDuration: Int) {
        durationUnknown = trialDuration == -1
        // duration is converted from milliseconds to whole seconds. Example: 125000 ms gives 125.
        // With trialDuration 300, the minutes value is 5. With trialDuration -1, it falls back to
        // 125 / 60 = 2, because integer division truncates.
        val playerPosition = (duration / 1000).toInt()
        val durationByMinute = (if (trialDuration == -1) {
            playerPosition
        } else {
            trialDuration
        }) / 60

        val duration = context.getString(R.string.cc_content_trial_lesson_duration_format,
                TimeFormatter.format(playerPosition), durationByMinute)
        durationView.text = duration
    }

    fun showTrialLesson() {
        // Has no effect after the first reveal until reset or resetPadding sets showToast again.
        if (showToast) {
            // show trial lesson could sign up
            signUpView.visibility = VISIBLE
            if (durationUnknown) {
                Logger3.d(TAG, "TrialDuration == -1")
            } else {
                durationView.visibility = VISIBLE
                // Restarts a finished timer; otherwise starts it with DISPLAY_DURATION.
                if (hideTimer.isFinished) {
                    hideTimer.restart()
                } else {
                    hideTimer.start(DISPLAY_DURATION, ITimer.DEFAULT_INTERVAL)
                }
            }
            showToast = false
        }
    }

    fun setOnSignUpClickListener(listener: View.OnClickListener) {
        signUpView.setOnClickListener(listener)
    }

    fun reset() {
        hideTimer.cancel()
        signUpView.visibility = View.GONE
        durationView.visibility = View.GONE
        showToast = true
    }

    /**
     * Clears the top padding set by setLocation and re-arms the reveal, but leaves the child
     * views' visibility as it was.
     */
    fun resetPadding() {
        hideTimer.cancel()
        this.setPadding(0, 0, 0, 0)
        showToast = true
    }

    /**
     * 设置signUp的位置
     */
    fun setLocation(topRightBarLocation: IntArray, handlerWidth: Int) {
        val newLayoutParams = this@ContentTrialLessonView.layoutParams as MarginLayoutParams
        val newTextParams = durationView.layoutParams as MarginLayoutParams

        // topRightBarLocation is read as [horizontal, vertical]. The end margin keeps clear of the
        // larger of the bar value and handlerWidth, plus 10dp.
        newLayoutParams.marginEnd = max(topRightBarLocation[0], handlerWidth) + DensityUtils2.dp(10f)
        newLayoutParams.topMargin = DensityUtils2.dp(10f)
        this@ContentTrialLessonView.layoutParams = newLayoutParams

        newTextParams.topMargin = DensityUtils2.dp(7f)

        // Before the first measure pass, measuredHeight is 0, so the height is estimated from the
        // font metrics plus 4dp. fontMetrics.top is negative, which is why it is negated.
        val height = if (signUpView.measuredHeight == 0) {
            (signUpView.paint.fontMetrics.top * -1
                    + signUpView.paint.fontMetrics.bottom
                    + DensityUtils2.dp(4f)).toInt()
        } else {
            signUpView.measuredHeight
        }

        // Centres the sign-up view vertically against the bar. Example: a bar value of 100 and a
        // height of 40 give a top padding of 30.
        this.setPadding(paddingLeft, (topRightBarLocation[1] - height) / 2, paddingRight, paddingBottom)
    }

    fun setSignUpVisible(signUpVisible: Boolean) {
        // INVISIBLE rather than GONE, so the sign-up view keeps its space and the duration notice
        // does not move.
        signUpView.visibility = if (signUpVisible) VISIBLE else INVISIBLE
    }

    companion object {
        private const val TAG = "ContentTryLearnView"
        const val DISPLAY_DURATION = 5000L
    }
}
