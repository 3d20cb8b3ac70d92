/*
 * A horizontal strip of knowledge items that follows playback progress. setDataSource loads the
 * items, and setProgress highlights the item whose position range holds the current progress, then
 * scrolls to it. Tapping an item passes that item's position to the seek listener. Tapping the tip
 * header toggles between expanded and collapsed; setIsLand sizes the views for landscape or
 * portrait using the expanded flag, so it runs again after each toggle and in reset. Touches
 * cancel or schedule a KnowledgeTracker block that hides the view, and every analytics event
 * carries the group and content ids stored by setDataSource.
 */
package com.quavivik.ralnotor.content.ui.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.content.ui.content.adapter.KnowledgeAdapter
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramKnowledgeVo
import com.quavivik.ralnotor.widget.RecycleDivider
import com.quavivik.ralnotor.widget.recyclerview.layoutmanager.TopLayoutManager
import o.AccountSdk
import o.Analytics
import o.DensityUtils
import o.KnowledgeTracker
import o.PlaybackController
import java.util.HashMap

class ContentKnowledgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val root: View
    private val tipLayout: LinearLayout
    private val tipIcon: ImageView
    private val tipText: TextView
    private val knowledgeList: RecyclerView
    private val arrowLeft: ImageView
    private val adapter: KnowledgeAdapter
    /**
     * Set true by every dispatched touch event; only clearTouching and reset set it back to false.
     */
    private var touching = false
    private var groupId = 0L
    private var seekProgressListener: ((Int) -> Unit)? = null
    private var land = false
    /**
     * noSelection means no index has been worked out yet, and invalidIndex means progress lies
     * before the first item. setProgress never ends with noSelection, so lastIndex starting at
     * noSelection makes the first call after construction or reset always refresh and scroll.
     */
    private val noSelection = -2
    private val invalidIndex = -1
    private var expanded = true
    private var lastIndex = noSelection
    private var contentId = ""
    /**
     * Stays true until the first VISIBLE call to setVisibility, so the show event is sent once per
     * data session.
     */
    private var firstShow = true

    init {
        inflate(getContext(), R.layout.cc_content_knowledge, this)
        root = findViewById(R.id.content_knowledge_root)
        tipLayout = findViewById<LinearLayout>(R.id.content_knowledge_tip)
        tipIcon = findViewById<ImageView>(R.id.content_knowledge_tip_iv)
        tipText = findViewById<TextView>(R.id.content_knowledge_tip_tv)
        knowledgeList = findViewById<RecyclerView>(R.id.content_knowledge_list)
        arrowLeft = findViewById<ImageView>(R.id.content_arrow_left)

        knowledgeList.overScrollMode = OVER_SCROLL_NEVER
        val layoutManager = TopLayoutManager(getContext(), LinearLayout.HORIZONTAL, false)
        knowledgeList.layoutManager = layoutManager
        adapter = KnowledgeAdapter(getContext())
        knowledgeList.adapter = adapter
        // With no item animator, the full rebinds from notifyDataSetChanged redraw without change
        // animations.
        knowledgeList.itemAnimator = null
        // The highlight moves to the tapped item only while playback is running, but the seek
        // callback and the click event fire in every case.
        adapter.setOnItemClickListener { index ->
            // 只有在播放状态才更新 ui
            if (PlaybackController.getInstance().isPlaying) {
                for (i in 0..adapter.items.lastIndex) {
                    adapter.items[i].clicked = index == i
                }
                adapter.notifyDataSetChanged()
            }
            seekProgressListener?.invoke(adapter.items[index].position)
            sendEvent("APP_knowledge_click")
        }
        tipLayout.setOnClickListener {
            if (expanded) {
                knowledgeList.visibility = View.GONE
                arrowLeft.visibility = View.VISIBLE
                expanded = false
                root.setBackgroundColor(Color.TRANSPARENT)
                sendEvent("APP_knowledge_hide")
            } else {
                knowledgeList.visibility = View.VISIBLE
                arrowLeft.visibility = View.GONE
                expanded = true
                root.setBackgroundResource(R.drawable.cc_content_bg_knowledge)
                sendEvent("APP_knowledge_expand")
            }
            // Runs the sizing again because the tip's width, padding and background depend on the
            // new expanded value.
            setIsLand(land)
        }
    }

    /**
     * Runs before child views get the event, so touches on the list also count. DOWN cancels any
     * pending hide and UP schedules one, so the view can only be hidden after the finger lifts;
     * the event is still passed to super.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        touching = true
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                KnowledgeTracker.cancel()
            }

            MotionEvent.ACTION_UP -> {
                KnowledgeTracker.schedule {
                    visibility = View.GONE
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun setOnSeekProgressListener(listener: ((Int) -> Unit)?) {
        seekProgressListener = listener
    }

    /**
     * The root's layout params must be FrameLayout params, and the tip, list and arrow must sit in
     * a RelativeLayout, or these casts throw. The list and arrow left margins equal the tip width
     * (61dp landscape, 36dp portrait), so they start right where the expanded tip ends.
     */
    fun setIsLand(isLand: Boolean) {
        land = isLand
        if (isLand) {
            var lp = getLayoutParams() as FrameLayout.LayoutParams
            lp.height = DensityUtils.dp2px(getContext(), 72f)
            lp.leftMargin = DensityUtils.dp2px(getContext(), 30f)
            lp.rightMargin = DensityUtils.dp2px(getContext(), 30f)
            setLayoutParams(lp)

            var lpTip = tipLayout.getLayoutParams() as RelativeLayout.LayoutParams
            lpTip.width = DensityUtils.dp2px(getContext(), 61f)
            tipLayout.setLayoutParams(lpTip)
            tipText.text = getContext().resources.getString(R.string.cc_content_knowledge_tip_land)
            tipIcon.visibility = View.VISIBLE

            var lpList = knowledgeList.getLayoutParams() as RelativeLayout.LayoutParams
            lpList.leftMargin = DensityUtils.dp2px(getContext(), 61f)
            knowledgeList.setLayoutParams(lpList)

            var lpArrow = arrowLeft.getLayoutParams() as RelativeLayout.LayoutParams
            lpArrow.leftMargin = DensityUtils.dp2px(getContext(), 61f)
            arrowLeft.setLayoutParams(lpArrow)

            var divider = RecycleDivider(
                getContext().resources.getDrawable(R.drawable.cc_content_knowledge_list_divider),
                LinearLayout.HORIZONTAL,
                false
            )
            var margin = DensityUtils.dp2px(getContext(), 26f)
            divider.setMargin(0, margin, 0, margin)
            // Removes the divider from an earlier call so repeated calls do not stack dividers;
            // this assumes slot 0 holds only a divider added here.
            if (knowledgeList.itemDecorationCount > 0) {
                knowledgeList.removeItemDecorationAt(0)
            }
            knowledgeList.addItemDecoration(divider)

            // A collapsed tip is 10dp wider and has 10dp of right padding (71dp against 61dp) and
            // uses the hide background.
            if (expanded) {
                var lpTip = tipLayout.getLayoutParams() as RelativeLayout.LayoutParams
                lpTip.width = DensityUtils.dp2px(getContext(), 61f)
                tipLayout.setLayoutParams(lpTip)
                tipLayout.setPadding(0, 0, 0, 0)
                tipLayout.setBackgroundResource(R.drawable.cc_content_bg_knowledge_tip)
            } else {
                var lpTip = tipLayout.getLayoutParams() as RelativeLayout.LayoutParams
                lpTip.width = DensityUtils.dp2px(getContext(), 71f)
                tipLayout.setLayoutParams(lpTip)
                tipLayout.setPadding(0, 0, DensityUtils.dp2px(getContext(), 10f), 0)
                tipLayout.setBackgroundResource(R.drawable.cc_content_bg_knowledge_tip_hide)
            }

        } else {
            var lp = getLayoutParams() as FrameLayout.LayoutParams
            lp.height = DensityUtils.dp2px(getContext(), 52f)
            lp.leftMargin = DensityUtils.dp2px(getContext(), 10f)
            lp.rightMargin = DensityUtils.dp2px(getContext(), 10f)
            setLayoutParams(lp)

            var lpTip = tipLayout.getLayoutParams() as RelativeLayout.LayoutParams
            lpTip.width = DensityUtils.dp2px(getContext(), 36f)
            tipLayout.setLayoutParams(lpTip)
            tipText.text =
                getContext().resources.getString(R.string.cc_content_knowledge_tip_portrait)
            tipIcon.visibility = View.GONE

            var lpList = knowledgeList.getLayoutParams() as RelativeLayout.LayoutParams
            lpList.leftMargin = DensityUtils.dp2px(getContext(), 36f)
            knowledgeList.setLayoutParams(lpList)

            var lpArrow = arrowLeft.getLayoutParams() as RelativeLayout.LayoutParams
            lpArrow.leftMargin = DensityUtils.dp2px(getContext(), 36f)
            arrowLeft.setLayoutParams(lpArrow)

            var divider = RecycleDivider(
                getContext().resources.getDrawable(R.drawable.cc_content_knowledge_list_divider),
                LinearLayout.HORIZONTAL,
                false
            )
            // Portrait dividers use 16dp top and bottom margins, compared with 26dp in landscape.
            var margin = DensityUtils.dp2px(getContext(), 16f)
            divider.setMargin(0, margin, 0, margin)
            if (knowledgeList.itemDecorationCount > 0) {
                knowledgeList.removeItemDecorationAt(0)
            }
            knowledgeList.addItemDecoration(divider)

            if (expanded) {
                var lpTip = tipLayout.getLayoutParams() as RelativeLayout.LayoutParams
                lpTip.width = DensityUtils.dp2px(getContext(), 36f)
                tipLayout.setLayoutParams(lpTip)
                tipLayout.setPadding(0, 0, 0, 0)
                tipLayout.setBackgroundResource(R.drawable.cc_content_bg_knowledge_tip)
            } else {
                var lpTip = tipLayout.getLayoutParams() as RelativeLayout.LayoutParams
                lpTip.width = DensityUtils.dp2px(getContext(), 46f)
                tipLayout.setLayoutParams(lpTip)
                tipLayout.setPadding(0, 0, DensityUtils.dp2px(getContext(), 10f), 0)
                tipLayout.setBackgroundResource(R.drawable.cc_content_bg_knowledge_tip_hide)
            }
        }

        adapter.setLandscape(isLand)
    }

    /**
     * Replaces the items without notifying the adapter; rows redraw on the next setProgress that
     * changes the selected index. setProgress compares each progress against the ranges between
     * neighbouring positions, so items are expected in ascending position order.
     */
    fun setDataSource(list: List<ProgramKnowledgeVo>, groupId: Long, contentId: String) {
        adapter.items.clear()
        adapter.items.addAll(list)
        this.groupId = groupId
        this.contentId = contentId
    }

    /**
     * With positions [10, 30, 50]: progress 5 gives invalidIndex, clears every highlight and
     * scrolls to 0. Progress 35 matches 30 ≤ 35 < 50 and selects index 1. Progress 60 matches no
     * range, so the last index, 2, is selected. An empty list returns at once and keeps lastIndex
     * as it was.
     */
    fun setProgress(progress: Int) {
        if (adapter.items.size == 0) {
            // 等待数据初始化
            return
        }
        var selectedIndex = noSelection
        if (progress < adapter.items[0].position) {
            // 恢复默认值
            selectedIndex = invalidIndex
            adapter.items.forEach {
                it.clicked = false
            }
        } else {
            // 执行数据匹配操作
            for (index in 0..(adapter.items.size - 2)) {
                if (progress >= adapter.items[index].position && progress < adapter.items[index + 1].position) {
                    adapter.items[index].clicked = true
                    selectedIndex = index
                } else {
                    adapter.items[index].clicked = false
                }
            }
            if (selectedIndex == noSelection) {
                // 没找到指定的选中切面，默认选中进度落在最后一个切面
                selectedIndex = adapter.items.lastIndex
                adapter.items.last().clicked = true
            } else {
                adapter.items.last().clicked = false
            }
        }
        // Rebinds and scrolls only when the selection changes, so repeated progress ticks inside
        // one range cost nothing.
        if (lastIndex != selectedIndex) {
            adapter.notifyDataSetChanged()

            // invalidIndex cannot be used as an adapter position, so the list scrolls back to the
            // first item instead.
            knowledgeList.smoothScrollToPosition(if (selectedIndex != invalidIndex) selectedIndex else 0)
            lastIndex = selectedIndex
        }
    }

    fun isTouching() = touching

    fun isExpanded() = expanded

    /**
     * Only this method and reset clear the flag that dispatchTouchEvent sets.
     */
    fun clearTouching() {
        touching = false
    }

    /**
     * Returns the view to its starting state: the ids are cleared, the list is expanded and empty,
     * a pending hide is cancelled, and the view is hidden. Clearing firstShow lets the next
     * VISIBLE call send the show event again.
     */
    fun reset() {
        groupId = 0L
        contentId = ""
        firstShow = true
        lastIndex = noSelection
        touching = false
        KnowledgeTracker.cancel()
        adapter.items.clear()
        adapter.notifyDataSetChanged()
        knowledgeList.visibility = View.VISIBLE
        arrowLeft.visibility = View.GONE
        expanded = true
        root.setBackgroundResource(R.drawable.cc_content_bg_knowledge)
        // Runs after expanded is set to true, so the tip gets the expanded width and background
        // for the current orientation.
        setIsLand(land)
        visibility = View.GONE
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Only VISIBLE counts, so hiding the view in reset does not use up the one-time show
        // event.
        if (visibility == View.VISIBLE && firstShow) {
            firstShow = false
            sendEvent("APP_knowledge_show")
        }
    }

    /**
     * Reads groupId and contentId at send time, so events sent before setDataSource or after reset
     * carry 0 and an empty program id.
     */
    private fun sendEvent(event: String) {
        val params = HashMap<String, Any?>()
        params["groupid"] = groupId
        params["userid"] = AccountSdk.getInstance().userId
        params["programid"] = contentId
        Analytics.onEvent(getContext(), event, params)
    }
}
