/*
 * Sets a view to VISIBLE when the flag is true, otherwise to GONE.
 */
package com.quavivik.ralnotor.group.ui

import android.view.View

object VisibilityToggle : (View, Boolean) -> Unit {
    override fun invoke(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
