/*
 * Base for list items: an integer type code from the companion constants plus three optional
 * callbacks, each set independently; every subclass in this package passes its own constant.
 */
package com.quavivik.ralnotor.widget.bean

import android.view.View

open class BaseMineGridBean(var type: Int) {

    interface ValidListener {
        /**
         * Defaults to true, so implementers need only supply action.
         */
        fun preCheck(): Boolean {
            return true
        }

        fun action()
    }

    interface SimpleListener {
        fun action()
    }

    companion object {
        const val TYPE_GRID = 1
        const val TYPE_GRID_BADGE = 2
        const val TYPE_LINE_TITLE = 3
        const val TYPE_LINE_WX_REMINDER = 4
        const val TYPE_BANNER = 5
    }

    var clickListener: View.OnClickListener? = null

    var commonListener: SimpleListener? = null

    var validListener: ValidListener? = null

    /**
     * Always returns false.
     */
    fun interceptorFastClick(): Boolean {
        return false
    }
}
