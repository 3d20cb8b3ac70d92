/*
 * Builds a full-screen walkthrough that the user moves through with buttons. The constructor
 * inflates the pager layout into this frame, creates one cell view per page for the guide version,
 * and hands that list to GuidePagerAdapter. Each cell's button either advances the pager or, on
 * the last page, calls finishGuide, which reports to finishListener. The adapter and the button
 * handlers share the same view list. The frame consumes touches, so content underneath gets none
 * while the guide is shown.
 */
package com.quavivik.ralnotor.module.main.ui

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.widget.NoScrollableViewPager

import o.GroupPostNavigator
import o.ServiceLocator2

/**
 * guideVersion is read only during init, so changing it after construction adds or removes no
 * pages.
 */
class MainGuideView @JvmOverloads constructor(
    context: Context,
    var guideVersion: Int = 0,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * finishGuide calls this listener, and the view never removes itself, so any hiding or removal
     * has to happen in onFinish. While the listener is null, finishing does nothing.
     */
    var finishListener: OnFinishListener? = null

    private val pager: NoScrollableViewPager
    private val rootView: ViewGroup
    private val adapter: GuidePagerAdapter
    /**
     * The list is built once in init and the adapter holds it by reference. Its size decides
     * whether a button click advances or finishes.
     */
    private val viewList: ArrayList<View>

    interface OnFinishListener {
        fun onFinish()
    }

    init {
        // Inflating with a non-null root attaches the layout to this frame and returns that root.
        // So rootView is this MainGuideView itself, and the touch listener below is set on it.
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.view_leading, this) as ViewGroup
        rootView.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))

        pager = rootView.findViewById(R.id.pager)
        pager.setScrollEnable(false)

        viewList = ArrayList()

        // Only version 0 adds pages. Any other value leaves viewList empty, so the adapter reports
        // zero pages and no button exists to finish the guide.
        when(guideVersion)
        {
            0 ->{
                val title1 = context.getResources().getString(R.string.lead_head1)
                val subTitle1 = context.getResources().getString(R.string.lead_sub_head1)
                val buttonText1 = context.getResources().getString(R.string.fission_step_1_right)

                val view1 = createLeadCell(title1, subTitle1, R.drawable.lead_timetable, buttonText1)

                val title2 = context.getResources().getString(R.string.lead_head2)
                val subTitle2 = context.getResources().getString(R.string.lead_sub_head2)
                val buttonText2 = context.getResources().getString(R.string.timetable_ok)

                val view2 = createLeadCell(title2, subTitle2, R.drawable.lead_contact, buttonText2)

                viewList.add(view1)
                viewList.add(view2)
            }
        }

        adapter = GuidePagerAdapter(viewList)
        pager.setAdapter(adapter)

        //子cell在显示过程中需要遮罩住上层的点击事件
        rootView.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return true
            }
        })
    }

    /**
     * On the upgrade page the close icon is hidden, so the button is the only way out. The button
     * finishes the guide before opening a fixed target through the GroupPostNavigator service.
     */
    private fun createUpgradeView(): View {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.view_upgrade_layout, null)
        rootView.setBackgroundResource(R.drawable.bg_leading)

        val close = rootView.findViewById<ImageView>(R.id.close)
        close.setVisibility(GONE)

        val knowBtn = rootView.findViewById<TextView>(R.id.btn_know)
        knowBtn.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                finishGuide()

                var navigator: GroupPostNavigator =
                    ServiceLocator2.getInstance().getService(GroupPostNavigator::class.java)
                navigator.navigate(getContext(), "430029987064637", -1)
            }
        })

        return rootView
    }

    private fun createLeadCell(
        title: String,
        subTitle: String,
        iconId: Int,
        buttonText: String
    ): View {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.view_lead_cell, null)

        val titleView = rootView.findViewById<TextView>(R.id.title)
        val subTitleView = rootView.findViewById<TextView>(R.id.subTitle)
        val icon = rootView.findViewById<ImageView>(R.id.icon)

        val knowBtn = rootView.findViewById<TextView>(R.id.btn_know)

        titleView.setText(title)
        subTitleView.setText(subTitle)
        icon.setBackgroundResource(iconId)
        knowBtn.setText(buttonText)

        knowBtn.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // With two cells: on page 0, 0 < 1, so the pager moves to page 1. On page 1, 1 < 1
                // fails and the guide finishes.
                if (pager.getCurrentItem() < viewList.size - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1)
                    pager.getCurrentItem()
                } else {
                    //最后一个cell点击完成后结束引导
                    finishGuide()
                }
            }
        })

        return rootView
    }

    private fun finishGuide() {
        if (finishListener != null) {
            finishListener!!.onFinish()
        }
    }

    /**
     * The pages are the prebuilt views themselves. instantiateItem adds the list entry and returns
     * it as the key, isViewFromObject matches by equality, and destroyItem detaches that same
     * instance. So pages are reused rather than inflated again.
     */
    class GuidePagerAdapter(private val mViews: ArrayList<View>) :
        PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return mViews.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(mViews.get(position))
            return mViews[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(mViews[position])
        }
    }
}
