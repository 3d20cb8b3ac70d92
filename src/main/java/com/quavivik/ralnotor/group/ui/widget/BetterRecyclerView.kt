/*
 * Lets a horizontal list keep being dragged leftward after its last item is fully shown, and
 * reports the damped distance to a DragListener. onInterceptTouchEvent watches each gesture. Once
 * a leftward move passes the slop while the list is at its end, it claims the gesture and sets
 * dragging. From then on, onTouchEvent feeds each move to onDrag and re-anchors the last item. On
 * release it checks fling velocity and later reports an end distance to onDragEnd. Both handlers
 * share downX, lastX, dragging, swipedRight and the velocity tracker, which are reset on release
 * or cancel.
 */
package com.quavivik.ralnotor.group.ui.widget

import android.content.Context
import android.support.v4.view.MotionEventCompat
import android.support.v4.view.VelocityTrackerCompat
import android.support.v4.view.ViewConfigurationCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import kotlin.math.abs
import o.Logger3
import o.MainThreadDispatcher
import o.DensityUtils as ScreenUtils2

/**
 * 滑到末尾后可继续横向拖动的RecyclerView，拖动距离通过DragListener回调
 */
open class BetterRecyclerView : RecyclerView {

    /**
     * This is the x of the last point fed to onDrag. It advances only when a move gives a positive
     * step, so small moves add up until they count.
     */
    private var lastX = 0
    private var downX = 0
    private var downY = 0
    private var touchSlop: Int = 0
    /**
     * True from the intercepted move that starts an end drag until the next up, pointer-up or
     * cancel. While it is set, onTouchEvent handles moves itself.
     */
    private var dragging = false
    /**
     * Set once the finger moves right past the slop in this gesture. It then blocks the end drag
     * until the gesture ends, so a rightward swipe at the end scrolls normally.
     */
    private var swipedRight = false

    private val INVALID_POINTER_ID = -1

    // The active pointer is the one currently moving our object.
    private var activePointerId = INVALID_POINTER_ID

    /**
     * Obtained when an end drag starts, then recycled and nulled when it ends, so each drag gets a
     * fresh tracker.
     */
    private var velocityTracker: VelocityTracker? = null
    private val maxFlingVelocity: Int
    private val minFlingVelocity: Int
    /**
     * Divides the raw finger travel: a 50 px leftward move gives a step of 50 / 2.5 = 20 px.
     */
    private val dragRatio = 2.5 // 阻尼系数，设置2/5deDrag Distance

    /**
     * When false, canDragHorizontally is never true, so only normal scrolling happens, even at the
     * end.
     */
    var horizontalDrag = true

    /**
     * getDragDistance is read once on a slow release as the end distance. onDrag receives each
     * positive damped step, and its return value is not used here.
     */
    interface DragListener {
        /**
         * 获取drag距离
         */
        fun getDragDistance(): Int

        /**
         * 当dragger进行拉动
         */
        fun onDrag(distance: Int): Int

        /**
         * 当drag结束
         */
        fun onDragEnd(distance: Int)
    }

    /**
     * May be null: drags still move the list, steps are dropped, and a slow release ends with
     * distance 0.
     */
    var dragListener: DragListener? = null

    constructor(context: Context?) : this(context, null) {}

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.getScaledTouchSlop()
        maxFlingVelocity = configuration.scaledMaximumFlingVelocity
        minFlingVelocity = configuration.scaledMinimumFlingVelocity
    }

    /**
     * Keeps this class's slop in step with the one RecyclerView uses; any other constant leaves
     * touchSlop unchanged.
     */
    override fun setScrollingTouchSlop(slopConstant: Int) {
        super.setScrollingTouchSlop(slopConstant)
        val vc = ViewConfiguration.get(getContext())
        when (slopConstant) {
            TOUCH_SLOP_DEFAULT -> touchSlop = vc.scaledTouchSlop
            TOUCH_SLOP_PAGING -> touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc)
        }
    }

    private fun canDragHorizontally(): Boolean = isAtEnd() && horizontalDrag

    /**
     * Adapter position of the last attached child, or -1 when no child is attached.
     */
    private val lastChildPosition: Int
        get() {
            val child = getChildAt(childCount - 1)
            return if (child != null) {
                getChildAdapterPosition(child)
            } else {
                -1
            }
        }

    /**
     * A missing or empty adapter counts as being at the end. Otherwise the last adapter item must
     * be attached and its right edge must not pass this view's right content edge.
     */
    private fun isAtEnd(): Boolean {
        if ((adapter == null || adapter.itemCount == 0)) {
            return true
        }
        val lastChildPosition = lastChildPosition
        // Example: with 10 items, the last attached child at position 9 has right edge 1000; width
        // 1080 and paddingRight 40 give 1000 <= 1040, so the list is at its end.
        return lastChildPosition >= adapter.itemCount - 1 && getChildAt(childCount - 1).right <= width - paddingRight
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return false
        }

        val action = MotionEventCompat.getActionMasked(ev)
        val actionIndex = MotionEventCompat.getActionIndex(ev)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = MotionEventCompat.getPointerId(ev, 0)
                // Adding 0.5 before rounding turns 10.2 into round(10.7) = 11.
                downX = Math.round(ev.getX() + 0.5f)
                downY = Math.round(ev.getY() + 0.5f)
                return super.onInterceptTouchEvent(ev)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = MotionEventCompat.getPointerId(ev, actionIndex)
                downX = Math.round(MotionEventCompat.getX(ev, actionIndex) + 0.5f)
                downY = Math.round(MotionEventCompat.getY(ev, actionIndex) + 0.5f)
                return super.onInterceptTouchEvent(ev)
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId)
                if (pointerIndex < 0) {
                    return false
                }

                val x = Math.round(MotionEventCompat.getX(ev, pointerIndex) + 0.5f)
                val y = Math.round(MotionEventCompat.getY(ev, pointerIndex) + 0.5f)

                // Once RecyclerView is already scrolling, the gesture is left to it, so no end
                // drag can start mid-scroll.
                if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    val dx = x - downX
                    val dy = y - downY

                    var isHorizontalDrag = false
                    // 优先判定横向滚动手势
                    if (layoutManager.canScrollHorizontally() && abs(dx) > touchSlop && (layoutManager.canScrollVertically() || abs(dx) > Math.abs(dy))) {
                        if (dx > 0) {
                            swipedRight = true
                        }
                        // Returning true sends the rest of the gesture to onTouchEvent, and
                        // disallowing interception keeps ancestors from taking it.
                        if (canDragHorizontally() && !swipedRight) {
                            if (velocityTracker == null) {
                                velocityTracker = VelocityTracker.obtain()
                            }
                            velocityTracker?.addMovement(ev)
                            requestDisallowInterceptTouchEvent(true)
                            lastX = x
                            dragging = true
                            return true
                        }
                        isHorizontalDrag = true
                    }

                    // 上下滚动
                    val isVerticalDrag = layoutManager.canScrollVertically() && abs(dy) > touchSlop && (layoutManager.canScrollHorizontally() || abs(dy) > Math.abs(dx))
                    if (isHorizontalDrag || isVerticalDrag) {
                        return super.onInterceptTouchEvent(ev)
                    }
                    return false
                } else {
                    return super.onInterceptTouchEvent(ev)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                Logger3.d(TAG, "onInterceptTouchEvent-ACTION_UP")
                requestDisallowInterceptTouchEvent(false)
                dragging = false
                swipedRight = false
                return false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val actionIndex = MotionEventCompat.getActionMasked(ev)

        when (actionIndex) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                swipedRight = false
                if (dragging) {
                    velocityTracker?.addMovement(ev)
                    velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                    val vx = VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId)

                    dragging = false
                    lastX = 0
                    requestDisallowInterceptTouchEvent(false)
                    val dismissDistance = dragListener?.getDragDistance() ?: 0
                    // 滑动速度大于放行速度，直接显示。
                    var dragEndDistance: Int
                    // A release faster than the minimum fling velocity, in either direction, ends
                    // at a fixed 100 dp in pixels. A slower one ends at the listener's own
                    // distance.
                    if (Math.abs(vx) > minFlingVelocity) {
                        dragEndDistance = ScreenUtils2.dp2px(getContext(), 100f)
                    } else {
                        // 判断结束
                        dragEndDistance = dismissDistance
                    }
                    // dragEndDistance is fixed now, but dragListener is read only when the delayed
                    // block runs.
                    MainThreadDispatcher.Companion.postDelayed(200) {
                        dragListener?.onDragEnd(dragEndDistance)
                    }

                    velocityTracker?.clear()
                    velocityTracker?.recycle()
                    velocityTracker = null
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    velocityTracker?.addMovement(ev)
                    val x = ev?.getX()?.toInt() ?: 0
                    // Positive only when the finger moved left since lastX; rightward or tiny
                    // moves give 0 or less and are ignored.
                    val deltaX = ((lastX - x) / dragRatio).toInt()
                    if (deltaX > 0) {
                        dragListener?.onDrag(deltaX)

                        lastX = x

                        // The cast requires a LinearLayoutManager. The last item is placed at an
                        // offset of deltaX.
                        val linearLayoutManager = layoutManager as LinearLayoutManager
                        linearLayoutManager.scrollToPositionWithOffset(adapter.itemCount - 1, deltaX)
                    }
                    return true
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    companion object {
        private const val TAG = "BetterRecyclerView"
    }
}
