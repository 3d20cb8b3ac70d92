/*
 * Abstract popup wrapper. The root view comes from the subclass and must contain an ImageView with
 * id image_triangle. The init block wraps that view in a WRAP_CONTENT PopupWindow with a color
 * background and outside-touch dismissal. showAboveAnchor measures the content itself to place the
 * popup above an anchor and move the triangle under the anchor's center, while the other show and
 * dismiss methods pass straight to the window.
 */
package com.quavivik.ralnotor.richtexteditor.popover

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import com.quavivik.ralnotor.richtexteditor.R

import util.DisplayUtils
import util.ViewUtils

abstract class PopoverContainer (val context : Context) {
    lateinit var rootContainerView : View
    lateinit var imageTriangle : ImageView
    protected var popupWindow : PopupWindow? = null

    /**
     * createRootView runs from this initializer, before the subclass's own property initializers,
     * so implementations cannot rely on their fields yet.
     */
    init {
        rootContainerView = createRootView()
        imageTriangle = rootContainerView.findViewById(R.id.image_triangle) as ImageView
        popupWindow = PopupWindow(rootContainerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val drawable = ColorDrawable(0x123456)
        popupWindow?.setBackgroundDrawable(drawable)
        popupWindow?.setOutsideTouchable(true)
    }

    /**
     * 在锚点上方显示，三角形指向锚点中心
     */
    fun showAboveAnchor(anchor : View) {
        val screenPosition = ViewUtils.getScreenRect(anchor)
        // Measuring with 0, 0 (unspecified) gives the content's natural size and also measures the
        // triangle child, whose width is read below.
        rootContainerView.measure(0, 0)
        val popoverHeight = rootContainerView.getMeasuredHeight()
        val popoverWidth = rootContainerView.getMeasuredWidth()

        val triangleWidth = imageTriangle.getMeasuredWidth()
        val safePadding = DisplayUtils.dp2px(context, 6f)

        // Centers the popup on the anchor, clamped at the left edge. If its right half would pass
        // the screen width, it is shifted to end safePadding before the edge. Example: centerX
        // 1000, width 400, screen 1080 gives x 800 and a right edge of 1200, so x becomes 680
        // minus safePadding.
        var x = Math.max(0, screenPosition.centerX() - popoverWidth / 2)
        val x_outbound = screenPosition.centerX() + popoverWidth / 2
        val screenWidth = DisplayUtils.getScreenWidth(context)
        if (x_outbound > screenWidth) {
            x = screenWidth - popoverWidth - safePadding
        }
        // The triangle's x is relative to the popup: anchor center minus popup left minus half the
        // triangle width, floored at 0, so it stays under the anchor after a shift.
        val triangleX = Math.max(screenPosition.centerX() - x - triangleWidth / 2, 0)
        imageTriangle.setX(triangleX.toFloat())

        // Adding safePadding makes the popup's bottom overlap the anchor's top by that amount.
        val y = screenPosition.top - popoverHeight + safePadding
        popupWindow?.showAtLocation(anchor, Gravity.START or Gravity.TOP, x, y)
    }

    fun showAtLocation(parent : View, gravity : Int, x : Int, y : Int) {
        popupWindow?.showAtLocation(parent, gravity, x, y)
    }

    fun showAsDropDown(anchor : View) {
        popupWindow?.showAsDropDown(anchor, 0, 0)
    }

    abstract fun createRootView() : View

    fun dismiss() {
        popupWindow?.dismiss()
    }

    fun isShowing() : Boolean {
        return popupWindow?.isShowing?:false
    }
}
