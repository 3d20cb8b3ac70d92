package common

import android.view.View

/** Keeps a screen's content out from under the status bar. */
object ViewInsetsHelper {
    @JvmStatic
    fun fitContent(view: View?) {
        view?.fitsSystemWindows = true
        view?.requestApplyInsets()
    }
}
