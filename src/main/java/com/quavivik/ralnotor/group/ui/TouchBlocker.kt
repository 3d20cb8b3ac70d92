package com.quavivik.ralnotor.group.ui

import android.view.MotionEvent
import android.view.View

// Consumes every touch event so nothing underneath reacts
object TouchBlocker : View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning true marks the event as handled, so no click or scroll follows from it.
        return true
    }
}
