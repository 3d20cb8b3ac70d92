/*
 * Shows the outcome of one quiz: the user's answer, the correct answer with a right or wrong sign,
 * and participation stats, in either a portrait or a landscape arrangement. showAnswer first
 * rewires the layout, then fills the subtitle and answer lines through formatAnswer, which turns
 * an option value into display text. Choice quizzes are decoded as a bitmask of letters, and type
 * 3 is decoded as a phrase pair picked by subtype. A rightOption of 0 is treated as having no
 * correct answer: neutral colour, hidden sign, and a "none" percentage line in showMemberStats.
 * The close button is forwarded to the single listener stored by setOnCloseListener.
 */
package com.quavivik.ralnotor.live.tool.ui.answersheet

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.sale.R
import o.DensityUtils2
import o.Logger3 as Logger

/**
 * 问题结果展示
 */
class LiveToolAnswerResultView : ConstraintLayout {

    private val titleView: TextView
    private val subtitleView: TextView
    private val yourAnswerView: TextView
    private val correctAnswerView: TextView
    private val allMemberView: TextView
    private val percentView: TextView
    private val closeView: TextView
    private val signView: ImageView

    private var onCloseListener: (() -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        View.inflate(context, R.layout.live_tool_answer_result, this)
        // The portrait background is the default until showAnswer switches to landscape.
        setBackgroundResource(R.drawable.live_tool_bg_answer)//缺省竖向的背景图
        titleView = findViewById(R.id.live_tool_tv_answer_title)
        subtitleView = findViewById(R.id.live_tool_tv_answer_subtitle)
        yourAnswerView = findViewById(R.id.live_tool_tv_answer_your)
        correctAnswerView = findViewById(R.id.live_tool_tv_answer_correct)
        allMemberView = findViewById(R.id.live_tool_tv_answer_all_member)
        percentView = findViewById(R.id.live_tool_tv_answer_percent)
        closeView = findViewById(R.id.live_tool_tv_answer_close)
        signView = findViewById(R.id.live_tool_iv_answer_sign)

        closeView.setOnClickListener { onCloseListener?.invoke() }
    }

    //选项，问题题型显示（判断题须根据subType 解析内容）
    fun showAnswer(quizType: Int, quizSubtype: Int, mineSelectedOption: Int, rightOption: Int, optionNum: Int, isLandscape: Boolean = false) {
        // Each call fully rewires the constraints for the chosen orientation, so repeated
        // rotations always end in a consistent arrangement.
        if (isLandscape) {
            applyLandscapeLayout()
        } else {
            applyPortraitLayout()
        }
        // Unknown quiz types fall back to the multiple-choice subtitle.
        subtitleView.setText(when (quizType) {
            TYPE_SINGLE_CHOICE -> R.string.live_tool_answer_sub_title_single
            TYPE_MULTIPLE_CHOICE -> R.string.live_tool_answer_sub_title_multi
            3 -> R.string.live_tool_answer_sub_title_judge
            else -> R.string.live_tool_answer_sub_title_multi
        })
        // Equality compares whole option values, so for multiple choice a partial pick is
        // incorrect. For example, mine 3 (A and B) against right 1 (A) gives the incorrect colour.
        yourAnswerView.setTextColor(ContextCompat.getColor(context, when {
            rightOption == 0 -> R.color.live_tool_text_color_answer_item_normal
            mineSelectedOption == rightOption -> R.color.live_tool_text_color_correct
            else -> R.color.live_tool_text_color_incorrect
        }))
        yourAnswerView.text = context.getString(R.string.live_tool_answer_your, formatAnswer(quizType, quizSubtype, mineSelectedOption, optionNum))

        if (rightOption == 0) {
            correctAnswerView.text = context.getString(R.string.live_tool_answer_no_correct)
            signView.visibility = View.INVISIBLE
        } else {
            correctAnswerView.text = context.getString(R.string.live_tool_answer_correct, formatAnswer(quizType, quizSubtype, rightOption, optionNum))
            signView.visibility = View.VISIBLE
            // Uses the same whole-value comparison as the text colour above.
            signView.setImageResource(if (mineSelectedOption == rightOption)
                R.drawable.live_tool_answer_result_correct
            else
                R.drawable.live_tool_answer_result_incorrect)
        }
    }

    //处理quizType
    private fun formatAnswer(quizType: Int, quizSubtype: Int, option: Int, optionNum: Int): String {
        // Stays empty for unknown quiz types, unknown subtypes, or type 3 options other than 1 and
        // 2.
        var str = ""
        when {
            // Bit i of option means letter 'A' + i, checked only for i below optionNum. For
            // example, option 5 (binary 101) with optionNum 4 gives "A C " with a trailing space,
            // and higher bits are ignored.
            quizType == TYPE_MULTIPLE_CHOICE || quizType == TYPE_SINGLE_CHOICE -> (0 until optionNum)
                    .filter { (1.shl(it) and option) != 0 }
                    .forEach { str += 'A'.plus(it).toString() + " " }
            // For type 3, option 1 picks the positive phrase and option 2 the negative phrase of
            // the pair chosen by subtype 1 to 4.
            quizType == 3 -> when {
                quizSubtype == 1 -> when {
                    option == 1 -> str = resources.getString(R.string.live_tool_answer_can)
                    option == 2 -> str = resources.getString(R.string.live_tool_answer_cannot)
                }
                quizSubtype == 2 -> when {
                    option == 1 -> str = resources.getString(R.string.live_tool_answer_understand)
                    option == 2 -> str = resources.getString(R.string.live_tool_answer_not_understand)
                }
                quizSubtype == 3 -> when {
                    option == 1 -> str = resources.getString(R.string.live_tool_answer_ability)
                    option == 2 -> str = resources.getString(R.string.live_tool_answer_not_ability)
                }
                quizSubtype == 4 -> when {
                    option == 1 -> str = resources.getString(R.string.live_tool_answer_right)
                    option == 2 -> str = resources.getString(R.string.live_tool_answer_wrong)
                }
                else -> Logger.d("other quiz_subtype")
            }
        }
        return str
    }

    //成员统计
    fun showMemberStats(rightOption: Int, memberCount: Int, percent: String) {
        // The member-count text is the same in both branches; only the percentage line depends on
        // whether a correct answer exists.
        if (rightOption == 0) {
            allMemberView.text = context.getString(R.string.live_tool_answer_all_member, memberCount)
            percentView.text = context.getString(R.string.live_tool_answer_correct_percent_none)
        } else {
            allMemberView.text = context.getString(R.string.live_tool_answer_all_member, memberCount)
            // "%" is appended after formatting, so percent is expected without a sign: "75" is
            // shown as "…75%".
            percentView.text = context.getString(R.string.live_tool_answer_correct_percent, percent) + "%"
        }
    }

    /**
     * 清空结果显示
     */
    fun clearStats() {
        // Only the stats lines are cleared; the answer lines and sign keep their content.
        allMemberView.text = ""
        percentView.text = ""
    }

    /**
     * 关闭监听
     */
    fun setOnCloseListener(listener: (() -> Unit)?) {
        onCloseListener = listener
    }

    //横向答题面板
    private fun applyLandscapeLayout() {
        // Landscape uses a white background, a fixed width from resources and full height, instead
        // of the portrait drawable and full width.
        setBackgroundColor(Color.WHITE)
        val width = context.resources.getDimensionPixelSize(R.dimen.live_tool_answer_land_width)
        val layoutParams = layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.width = width
        this.layoutParams = layoutParams

        // Landscape stacks title, your answer and correct answer downward from the top. The old
        // bottom constraints are cleared, because a view constrained on both sides would be placed
        // between them rather than pinned to the top.
        val params1 = titleView.layoutParams as LayoutParams
        params1.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        params1.topToTop = this.id
        params1.bottomMargin = 0
        params1.topMargin = DensityUtils2.dp2px(16f)
        titleView.layoutParams = params1

        val params2 = yourAnswerView.layoutParams as LayoutParams
        params2.bottomToTop = LayoutParams.UNSET
        params2.topToBottom = titleView.id
        params2.bottomMargin = 0
        params2.topMargin = DensityUtils2.dp2px(16f)
        yourAnswerView.layoutParams = params2

        val params3 = correctAnswerView.layoutParams as LayoutParams
        params3.bottomToTop = LayoutParams.UNSET
        params3.topToBottom = yourAnswerView.id
        params3.bottomMargin = 0
        params3.topMargin = DensityUtils2.dp2px(12f)
        correctAnswerView.layoutParams = params3
    }

    //普通答题面板
    //横向转为竖向需要调回属性设置
    private fun applyPortraitLayout() {
        // Undoes every landscape setting: background, size, and the top-down constraints.
        setBackgroundResource(R.drawable.live_tool_bg_answer)
        val layoutParams = layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.layoutParams = layoutParams

        val params1 = titleView.layoutParams as LayoutParams
        // Portrait builds the stack bottom-up: title above your answer, above correct answer,
        // above the member line. Top constraints are unset so that only the bottom anchors apply.
        params1.bottomToTop = yourAnswerView.id
        params1.topToTop = LayoutParams.UNSET
        params1.bottomMargin = DensityUtils2.dp2px(16f)
        params1.topMargin = DensityUtils2.dp2px(16f)
        titleView.layoutParams = params1

        val params2 = yourAnswerView.layoutParams as LayoutParams
        params2.bottomToTop = correctAnswerView.id
        params2.topToBottom = LayoutParams.UNSET
        params2.bottomMargin = DensityUtils2.dp2px(12f)
        params2.topMargin = 0
        yourAnswerView.layoutParams = params2

        val params3 = correctAnswerView.layoutParams as LayoutParams
        params3.bottomToTop = allMemberView.id
        params3.topToBottom = LayoutParams.UNSET
        params3.bottomMargin = DensityUtils2.dp2px(25f)
        params3.topMargin = 0
        correctAnswerView.layoutParams = params3
    }

    /**
     * Codes for the choice quiz types, which formatAnswer decodes as letter bitmasks. Type 3 is
     * matched as a literal elsewhere.
     */
    companion object {
        private const val TYPE_SINGLE_CHOICE = 1
        private const val TYPE_MULTIPLE_CHOICE = 2
    }
}
