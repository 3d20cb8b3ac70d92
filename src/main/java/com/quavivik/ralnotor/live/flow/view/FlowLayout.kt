/*
 * Base for floating windows that the user drags around the screen and that dock horizontally at a
 * fixed x on release. Subclasses inflate their content, hand the window params over with
 * setMWmParams before the view receives touches or configuration changes, and add the view through
 * getWindowManager. onTouchEvent moves the window on ACTION_MOVE, then on ACTION_UP either treats
 * the gesture as a click, asking the subclass for a click type through setClickType before
 * performClick, or animates x to snapX. onDragStart and onDragEnd are hooks fired around a drag.
 */
package com.quavivik.ralnotor.live.flow.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import o.FlowTracker
import o.Logger3

/**
 * <p>
 *     抽象直播流视图，基类中统一处理吸附算法
 * </p>
 * 1. 重写{@link View#onTouchEvent(MotionEvent)} 方法，传递滑动事件；
 * 2. 处理点击事件与滑动事件的事件分发；
 * 3. 松手后将视图横坐标吸附到固定位置；
 * 4. 提供点击类型设置方法{@link #setClickType(int, int)}；
 */
abstract class FlowLayout : FrameLayout {
    private val windowManager: WindowManager
    private val touchSlop: Int //滑动事件分发点
    private val clickSlop: Int //点击事件分发点
    /**
     * onTouchEvent and onConfigurationChanged read this lateinit field, so both throw until
     * setMWmParams has run.
     */
    private lateinit var mWmParams: WindowManager.LayoutParams

    /**
     * 屏幕的参数信息
     */
    private val displayMetrics: DisplayMetrics
    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * Window x the view docks at; it starts as the screen width read in the constructor.
     */
    private var snapX: Int = 0

    /**
     * Touch position inside the view at ACTION_DOWN; subtracting it from the raw screen position
     * keeps the finger at the same spot of the window while dragging.
     */
    private var downX : Float = 0f
    private var downY : Float = 0f
    private var moved : Boolean = false // 是否移动
    private var clicked : Boolean = false // 是否发生点击

    /******************* 初始化操作 ***************************/
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val viewConfiguration: ViewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
        // Example: a touchSlop of 8 gives a clickSlop of 6, so a release less than 6px from the
        // down point on both axes counts as a click.
        clickSlop = touchSlop - 2
        displayMetrics = DisplayMetrics()
        val display = windowManager.defaultDisplay
        display?.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels
        snapX = screenWidth
    }

    protected fun getWindowManager(): WindowManager {
        return windowManager
    }

    protected fun setMWmParams(params: WindowManager.LayoutParams) {
        mWmParams = params
    }

    protected fun getWmParams(): WindowManager.LayoutParams = mWmParams

    //检查点是否处于View内
    protected fun isPointInView(view: View, x: Int, y: Int): Boolean {
        val location = IntArray(2)
        // Compares raw screen coordinates against the view's on-screen box, edges included; for a
        // view at (100, 200) measuring 50 by 40, x 150 and y 240 hit, while x 151 misses.
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        return left <= x && right >= x && top <= y && bottom >= y
    }


    /******************* Overwrite from super ***************************/

    /**
     * 配置信息改变时，修改横屏或者竖屏的状态数据
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Screen sizes are not re-read here: portrait docks at the width captured in the
        // constructor, any other orientation at the captured height.
        snapX = if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth
        } else {
            screenHeight
        }
        mWmParams.x = snapX
        updateWindowLayout()
    }

    /**
     * 视图的滑动事件处理
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                val ex:Float = event.x
                val ey:Float = event.y
                // The window moves when either axis is more than 3px from the down point. A
                // purely horizontal or vertical move also drags.
                if (Math.abs(downX - ex) > 3 || Math.abs(downY - ey) > 3) {
                    // Example: raw x 600 with downX 40 puts the window's left edge at x 560.
                    mWmParams.x = (x - downX).toInt()
                    mWmParams.y = (y - downY).toInt()
                    updateWindowLayout()
                    // onDragStart fires once per gesture, because moved is reset on both
                    // ACTION_DOWN and ACTION_UP.
                    if (!moved) {
                        moved = true
                        onDragStart()
                    }
                    // A move within 3px on both axes skips this branch and reaches the final
                    // return true instead.
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                moved = false
                // The drag and click thresholds differ, so a gesture that moved the window can
                // still count as a click if it ends within clickSlop of the down point.
                clicked = Math.abs(downX - event.x) < clickSlop && Math.abs(downY - event.y) < clickSlop
                if (clicked) {
                    // setClickType runs before performClick so the subclass already knows which
                    // child was hit when its click listener sees the tap.
                    setClickType(x, y)
                    // A click snaps a window left of snapX straight back without animation; a
                    // window already at or right of snapX stays put and onDragEnd is not called.
                    if (mWmParams.x < snapX) {
                        mWmParams.x = snapX
                        updateWindowLayout()
                        onDragEnd()
                    }
                    performClick()
                } else {
                    //吸附算法处理动画视图
                    val animator = ValueAnimator.ofInt(mWmParams.x, snapX)
                    animator.interpolator = AccelerateInterpolator()
                    animator.duration = 300L
                    FlowTracker.track(snapX, mWmParams.y)
                    Logger3.d("FLOW_POSITION", "x: $snapX; y: ${mWmParams.y}")
                    animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            // The params are fetched on every frame, so each step writes to
                            // whichever params object is set at that moment.
                            val lp = getWmParams()
                            lp.x = animation.animatedValue as Int
                            updateWindowLayout()
                        }
                    })
                    animator.start()
                    // onDragEnd runs as soon as the animation starts, not when it finishes.
                    onDragEnd()
                }
            }
        }
        return true
    }

    /**
     * 更新布局
     */
    private fun updateWindowLayout() {
        // Exceptions are swallowed, so an update while the view is not attached has no effect
        // instead of throwing.
        try {
            windowManager.updateViewLayout(this, mWmParams)
        } catch (e: Exception) {}
    }

    /*********************** 其他常规方法 *****************************/

    /**
     * 用户点击视图时，记录具体视图类型
     */
    abstract fun setClickType(x: Int, y: Int)

    /**
     * 可拖动开始
     */
    protected open fun onDragStart() {

    }

    /**
     * 可拖动结束
     */
    protected open fun onDragEnd() {

    }
}
