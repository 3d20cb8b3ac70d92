/*
 * Hosts three child panels (answer sheet, result and stop) from one inflated layout and shows
 * exactly one of them, chosen from the shared quiz value object. Callers set the quiz info, change
 * it with selectOption or finishQuiz, and then call updateVisibleSection to pick the panel again;
 * the setters alone never redraw anything. Submits from the sheet are passed on only when their
 * quiz type matches the current quiz, and both close buttons lead to the same listener. Member
 * stats that arrive before quiz info is set are held back and shown by the next
 * updateVisibleSection that shows the result panel.
 */
package com.quavivik.ralnotor.live.tool.ui.answersheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quavivik.ralnotor.business.newwidget.NewWidgetAnswerSheetStartVo
import com.quavivik.ralnotor.sale.R

/**
 * 答题卡容器 view
 * 根据 quizInfo 的作答状态，显示答题卡、答题结束状态或答题结果
 */
class LiveToolAnswerLayoutView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    private val answerSheetView: LiveToolAnswerSheetView
    private val answerResultView: LiveToolAnswerResultView
    private val answerStopView: LiveToolAnswerSheetStopView

    private var quizInfo: NewWidgetAnswerSheetStartVo? = null
    private var onCloseResultViewListener: (() -> Unit)? = null
    private var onSubmitListener: ((Int, Int) -> Unit)? = null

    /**
     * Buffer for stats that arrived while quizInfo was null. showResult sets it, and it is
     * consumed once the result panel is shown.
     */
    private var hasPendingResult = false//是否需要立即展示答案信息
    private var pendingMemberCount = 0
    private var pendingPercent = ""

    init {
        View.inflate(context, R.layout.live_tool_answer_layout, this)
        answerSheetView = findViewById(R.id.live_tool_asv_sheet)
        answerResultView = findViewById(R.id.live_tool_arv_result)
        answerStopView = findViewById(R.id.live_tool_arv_stop)

        answerSheetView.setOnSubmitListener { quizType: Int, selectedOption: Int ->
            quizInfo?.let {
                // Submits whose type differs from the current quizInfo are dropped, and nothing is
                // passed on while quizInfo is null.
                if (quizType == it.quiz_type) {
                    onSubmitListener?.invoke(quizType, selectedOption)
                }
            }
        }
        answerResultView.setOnCloseListener { onCloseResultViewListener?.invoke() }
        answerStopView.setOnCloseListener { onCloseResultViewListener?.invoke() }
    }

    /**
     * 设置所有布局的共享data
     */
    fun setQuizInfo(vo: NewWidgetAnswerSheetStartVo?) {
        this.quizInfo = vo
    }

    fun getQuizInfo(): NewWidgetAnswerSheetStartVo? = quizInfo

    /**
     * 更新quizInfo的选中选项
     */
    fun selectOption(option: Int) {
        // Mutates the shared object in place and is a no-op when quizInfo is null. Any nonzero
        // value makes the next updateVisibleSection show the result panel.
        quizInfo?.mine_selected_option = option
    }

    /**
     * 更新quizInfo的答题状态（2 表示答题已停止）
     */
    fun finishQuiz() {
        // Only affects display while mine_selected_option is still 0, where it swaps the answer
        // sheet for the stop panel.
        quizInfo?.quiz_status = 2
    }


    /**
     * 关闭按钮点击监听
     */
    fun setOnCloseResultViewListener(listener: (() -> Unit)?) {
        this.onCloseResultViewListener = listener
    }

    /**
     * 提交监听
     */
    fun setOnSubmitListener(listener: ((Int, Int) -> Unit)?) {
        this.onSubmitListener = listener
    }

    //显示成员统计；quizInfo 尚未设置时先暂存，待 updateVisibleSection 时展示
    fun showResult(memberCount: Int, percent: String) {
        // With quizInfo set, the stats go straight to the result view even if that panel is
        // hidden. Otherwise they are stored, and a later call overwrites earlier pending values.
        quizInfo?.run {
            answerResultView.showMemberStats(this.right_option, memberCount, percent)
        } ?: let {
            hasPendingResult = true
            pendingMemberCount = memberCount
            pendingPercent = percent
        }
    }

    /**
     * 清空结果显示
     */
    fun clearResult() {
        answerResultView.clearStats()
    }

    /**
     * 根据作答状态更新当前显示的内容和横竖向布局
     */
    fun updateVisibleSection(isLandscape: Boolean = false) {
        //quizInfo == null 时不做处理
        quizInfo?.let {
            // All three panels are hidden first, so after the branch below exactly one is visible.
            adjustLayoutParams(isLandscape)
            answerSheetView.visibility = View.GONE
            answerResultView.visibility = View.GONE
            answerStopView.visibility = View.GONE

            // Decision: a selected option other than 0 shows the result, 0 with quiz_status 2
            // shows the stop panel, and any other case shows the answer sheet.
            if (it.mine_selected_option == 0) {
                //未答题， 展示结束状态 || 展示答题卡
                if (it.quiz_status == 2) {
                    answerStopView.updateLayout(isLandscape)
                    answerStopView.visibility = View.VISIBLE
                } else {
                    answerSheetView.updateAnswerSheet(it.quiz_type, it.quiz_subtype, it.option_num, isLandscape)
                    answerSheetView.visibility = View.VISIBLE
                }
            } else {
                //展示答题结果
                answerResultView.showAnswer(it.quiz_type, it.quiz_subtype, it.mine_selected_option, it.right_option, it.option_num, isLandscape)
                answerResultView.visibility = View.VISIBLE
                //展示暂存的成员统计
                if (hasPendingResult) {
                    // Cleared before showing, so later updates do not reapply stale buffered
                    // stats.
                    hasPendingResult = false
                    answerResultView.showMemberStats(it.right_option, pendingMemberCount, pendingPercent)
                }
            }
        }
    }

    //横向竖向模式下， 设置layoutParams
    private fun adjustLayoutParams(isLandscape: Boolean) {
        // Relies on layout params already existing, for example after the view has been added to a
        // parent; a null value would throw here.
        val params = layoutParams
        if (isLandscape) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // The params are reassigned so that the view requests a new layout with the changed size.
        layoutParams = params
    }
}
