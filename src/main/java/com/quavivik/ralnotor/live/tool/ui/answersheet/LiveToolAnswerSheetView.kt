/*
 * Shows a quiz answer sheet and reports the chosen answer. updateAnswerSheet drives it: it sizes
 * the sheet for portrait or landscape, picks the subtitle and disables submit. It then either
 * fills a four-column grid of lettered options through QuizOptionAdapter or shows a pair of judge
 * buttons. Submit is enabled when the adapter reports a selection or a judge button is tapped. On
 * submit, the stored quiz type and the answer go to the listener from setOnSubmitListener; for
 * type 3 the answer comes from the judge buttons, otherwise from the adapter.
 */
package com.quavivik.ralnotor.live.tool.ui.answersheet

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.quavivik.ralnotor.sale.R
import o.DensityUtils2
import o.Logger3 as Logger
import common.QuizOption
import common.QuizOptionAdapter
import common.SpacingDecoration

/**
 * 答题器的answer view
 */

 class LiveToolAnswerSheetView @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Starts with no options; updateAnswerSheet supplies them through setData.
     */
    private val adapter by lazy { QuizOptionAdapter(arrayListOf<QuizOption>(), 1) }
    /**
     * Lazy so it is built in init, after spanCount has its value; built eagerly it would see a
     * span count of 0, which GridLayoutManager rejects.
     */
    private val layoutManager by lazy { GridLayoutManager(context, spanCount) }

    /**
     * Holds the type from the last updateAnswerSheet call and is sent unchanged with every submit.
     */
    private var selectedType: Int = TYPE_NONE
    private var spanCount = 4
    private val itemSpacing = DensityUtils2.dp2px(16f)
    private val padding = DensityUtils2.dp2px(24f)
    private val verticalPadding = itemSpacing
    /**
     * First computed from the full screen width, as the portrait layout uses; each layout switch
     * recomputes it.
     */
    private var decorationWidth = calculateItemWidth(DensityUtils2.getScreenSize().x)
    private val recyclerView: RecyclerView
    private val subtitleView: TextView
    private val submitView: TextView
    private val judgeLayout: LinearLayout
    private val negativeView: TextView
    private val positiveView: TextView
    private val landSpace: Space

    /**
     * 提交按钮监听，返回quiz_type和选项值
     */
    private var submitListener: ((Int, Int) -> Unit)? = null
    // 选择的选项
    private var selectedAnswer = 0

    init {
        View.inflate(context, R.layout.live_tool_answer_sheet, this)
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.live_tool_bg_answer)

        // The same horizontal padding is subtracted twice in calculateItemWidth, so the grid's
        // usable width matches what the padding leaves.
        setPadding(padding, verticalPadding, padding, verticalPadding)

        recyclerView = findViewById(R.id.live_tool_rv_answer)
        subtitleView = findViewById(R.id.live_tool_tv_answer_subtitle)
        submitView = findViewById(R.id.live_tool_tv_answer_submit)
        judgeLayout = findViewById(R.id.live_tool_ll_answer_judge)
        negativeView = findViewById(R.id.live_tool_tv_answer_judge_negative)
        positiveView = findViewById(R.id.live_tool_tv_answer_judge_positive)
        landSpace = findViewById(R.id.live_tool_land_space)

        recyclerView.addItemDecoration(SpacingDecoration(spanCount, decorationWidth, itemSpacing))
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // The adapter reports whether any option is selected, and that flag alone sets the submit
        // state for single and multi questions.
        adapter.setOnSelectedListener {
            setSubmitEnabled(it)
        }

        submitView.setOnClickListener {
            // 3: judge question, answer comes from the judge buttons
            val answer = if (selectedType == 3) {
                selectedAnswer
            } else {
                adapter.getSelectedValue()
            }
            submitListener?.invoke(selectedType, answer)

        }
    }

    fun setOnSubmitListener(listener: ((Int, Int) -> Unit)?) {
        submitListener = listener
    }

    /**
     * Returns the spare width per column after fitting spanCount items; e.g. width 1080, padding
     * 72 and item size 150 give (936 - 600) / 4 = 84.
     */
    private fun calculateItemWidth(width: Int): Int {
        val recyclerWidth = width - padding * 2
        val itemWidth = context.resources.getDimensionPixelSize(R.dimen.live_tool_answer_sheet_item_size)
        return (recyclerWidth - itemWidth * spanCount) / spanCount
    }

    private fun setSubmitEnabled(isEnable: Boolean) {
        if (isEnable) {
            submitView.isEnabled = true
            submitView.setBackgroundResource(R.drawable.live_tool_bg_answer_action_enable)
        } else {
            submitView.isEnabled = false
            submitView.setBackgroundResource(R.drawable.live_tool_bg_answer_action_disable)
        }
    }

    /**
     * Call after the view has layout params from a parent, because both layout helpers change them
     * in place; each call starts a fresh question with submit disabled.
     */
    fun updateAnswerSheet(quizType: Int, quizSubType: Int, optionCount: Int, isLandscape: Boolean = false) {
        if (isLandscape) {
            applyLandscapeLayout()
        } else {
            applyPortraitLayout()
        }

        val title = when (quizType) {
            TYPE_SINGLE -> R.string.live_tool_answer_sub_title_single
            TYPE_MULTI -> R.string.live_tool_answer_sub_title_multi
            3 -> R.string.live_tool_answer_sub_title_judge
            else -> R.string.live_tool_answer_sub_title_multi
        }
        selectedType = quizType
        subtitleView.setText(title)
        setSubmitEnabled(false)
        // Types other than 1, 2 and 3 only get the multi subtitle and a disabled submit; the grid
        // or judge buttons keep their previous state.
        if (quizType == 3) {
            setupJudgeOptions(quizSubType)
        } else if (quizType == TYPE_SINGLE || quizType == TYPE_MULTI) {
            recyclerView.visibility = View.VISIBLE
            judgeLayout.visibility = View.GONE
            val options = arrayListOf<QuizOption>()
            // Each option gets a label from 'A' and a distinct single-bit value; e.g. optionCount
            // 3 gives A=1, B=2, C=4.
            for (i in 0 until optionCount) {
                options.add(QuizOption("${'A' + i}", 1 shl i, false))
            }
            adapter.setData(quizType, options)
        }
    }

    /**
     * Clears any earlier judge choice, so 0 means nothing picked, 1 the positive button and 2 the
     * negative one.
     */
    private fun setupJudgeOptions(quizSubType: Int) {
        judgeLayout.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE

        // 初始化状态
        selectedAnswer = 0
        positiveView.isSelected = false
        negativeView.isSelected = false
        updateTextColor(positiveView)
        updateTextColor(negativeView)

        // An unknown subtype is only logged, and the buttons keep whatever text they had before.
        when(quizSubType) {
            1 -> {
                positiveView.text = resources.getString(R.string.live_tool_answer_can)
                negativeView.text = resources.getString(R.string.live_tool_answer_cannot)
            }

            2 -> {
                positiveView.text = resources.getString(R.string.live_tool_answer_understand)
                negativeView.text = resources.getString(R.string.live_tool_answer_not_understand)
            }

            3 -> {
                positiveView.text = resources.getString(R.string.live_tool_answer_ability)
                negativeView.text = resources.getString(R.string.live_tool_answer_not_ability)
            }

            4 -> {
                positiveView.text = resources.getString(R.string.live_tool_answer_right)
                negativeView.text = resources.getString(R.string.live_tool_answer_wrong)
            }

            else -> {
                Logger.d("other quiz_subtype")
            }
        }
        // The handlers are reassigned on every setup; tapping the button that is already chosen
        // returns early, so state and colours are updated only when the choice changes.
        positiveView.setOnClickListener {
            if (selectedAnswer == 1) return@setOnClickListener
            selectedAnswer = 1
            positiveView.isSelected = true
            negativeView.isSelected = false
            updateTextColor(positiveView)
            updateTextColor(negativeView)
            setSubmitEnabled(true)
        }
        negativeView.setOnClickListener {
            if (selectedAnswer == 2) return@setOnClickListener
            selectedAnswer = 2
            positiveView.isSelected = false
            negativeView.isSelected = true
            updateTextColor(positiveView)
            updateTextColor(negativeView)
            setSubmitEnabled(true)
        }
    }

    /**
     * Text colour follows the selected flag, so it must be called after isSelected is changed.
     */
    private fun updateTextColor(view: TextView) {
        val colorId = if (view.isSelected) {
            R.color.live_tool_text_color_answer_item_selected
        } else {
            R.color.live_tool_text_color_answer_item_normal
        }
        view.setTextColor(ContextCompat.getColor(view.context, colorId))
    }

    private fun applyPortraitLayout() {
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        landSpace.visibility = View.GONE

        setBackgroundResource(R.drawable.live_tool_bg_answer)

        decorationWidth = calculateItemWidth(DensityUtils2.getScreenSize().x)
        // init added one spacing decoration; removing it before adding the new one keeps a single
        // decoration rather than stacking offsets on each layout switch.
        if (recyclerView.itemDecorationCount == 1) {
            recyclerView.removeItemDecorationAt(0)
        }
        recyclerView.addItemDecoration(SpacingDecoration(spanCount, decorationWidth, itemSpacing))
    }

    private fun applyLandscapeLayout() {
        layoutParams.width = context.resources.getDimensionPixelSize(R.dimen.live_tool_answer_land_width)
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        landSpace.visibility = View.VISIBLE

        setBackgroundColor(Color.WHITE)

        // Landscape spaces items across the fixed panel width just set, not the screen width.
        decorationWidth = calculateItemWidth(layoutParams.width)
        if (recyclerView.itemDecorationCount == 1) {
            recyclerView.removeItemDecorationAt(0)
        }
        recyclerView.addItemDecoration(SpacingDecoration(spanCount, decorationWidth, itemSpacing))
    }

    companion object {
        private const val TAG = "LiveToolAnswerSheetView"

        /**
         * Type 3, the judge question, has no constant here and is compared as a literal number.
         */
        private const val TYPE_NONE = 0
        private const val TYPE_SINGLE = 1
        private const val TYPE_MULTI = 2
        private const val SPAN_COUNT = 4
    }
}
