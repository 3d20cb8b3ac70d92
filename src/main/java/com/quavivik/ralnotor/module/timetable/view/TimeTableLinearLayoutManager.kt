package com.quavivik.ralnotor.module.timetable.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet

public class TimeTableLinearLayoutManager : LinearLayoutManager {

    private var scrollEnabled = true

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context?) : super(context)

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    public fun setScrollEnabled(flag: Boolean) {
        scrollEnabled = flag
    }

    /**
     * Vertical scrolling is allowed only when the base manager permits it and the flag is true.
     */
    override fun canScrollVertically(): Boolean = super.canScrollVertically() && scrollEnabled

}
