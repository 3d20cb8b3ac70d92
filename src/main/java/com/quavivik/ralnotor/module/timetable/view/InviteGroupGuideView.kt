/*
 * Shows a full-screen guide overlay over the hosting activity's content area, built from a layout
 * with a fixed title, subtitle and icon. The overlay view is inflated once at construction and
 * kept in rootView. addRootView attaches it to the content frame and tapping the btn_know view
 * detaches it, then tells the registered DismissListener. The overlay swallows touches, so nothing
 * underneath reacts while it is shown.
 */
package com.quavivik.ralnotor.module.timetable.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.R

/**
 * @desc 请求入群GuideView
 */
public class InviteGroupGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Inflated overlay; this, not the InviteGroupGuideView itself, is what gets added to and
     * removed from decorView.
     */
    private lateinit var rootView: ViewGroup
    /**
     * The activity's android.R.id.content frame, which hosts the overlay.
     */
    private lateinit var decorView: ViewGroup
    private var dismissListener: DismissListener? = null

    init {
        initView()
    }

    private fun initView() {
        // The context must be an Activity, otherwise this cast throws during construction.
        val window = (context as Activity).window
        decorView = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        // Passing decorView with attachToRoot false lets inflation resolve params against the
        // parent without adding the view yet.
        rootView =
            LayoutInflater.from(context).inflate(R.layout.view_guide_group_join, decorView, false) as ViewGroup
        // Overrides whatever params the layout declared, so the overlay always fills the content
        // frame.
        rootView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val title = context!!.getString(R.string.timetable_invite_to_my_group_migrate)
        val subTitle = context!!.getString(R.string.timetable_find_invite_group_in_ralnotor)
        bindViews(title, subTitle, R.drawable.icon_pop_bg_request)
        // consume all touches so the views below the guide do not react
        rootView.setOnTouchListener { _, _ -> true }
    }

    private fun bindViews(title: String, subTitle: String, icon: Int) {
        val titleView = rootView.findViewById<View>(R.id.title) as TextView
        val subTitleView = rootView.findViewById<View>(R.id.subTitle) as TextView
        val iconView = rootView.findViewById<View>(R.id.icon) as ImageView
        val knowView = rootView.findViewById<View>(R.id.btn_know) as TextView

        titleView.text = title
        subTitleView.text = subTitle
        iconView.setBackgroundResource(icon)

        // Removal happens before the listener runs, so onDismiss already sees the overlay gone.
        knowView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                removeRootView()
                dismissListener?.onDismiss()
            }
        })
    }

    public fun setOnDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    private fun removeRootView() {
        // Guard makes a repeated dismissal a no-op.
        if (rootView.parent != null) {
            decorView.removeView(rootView)
        }
    }

    public fun addRootView() {
        // addView throws if the view already has a parent, so this check makes repeated calls
        // harmless.
        if (rootView.parent == null) {
            decorView.addView(rootView)
        }
    }

    public interface DismissListener {
        public fun onDismiss()
    }

}
