package o

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells its listeners when the soft keyboard comes up over the view's window (it covers more than
 * a quarter of the view) and when it goes down.
 */
open class KeyboardWatcher(private val root: View) {
    interface BuddyRequest {
        fun onKeyboardShow()
        fun onKeyboardHide(height: Int)
    }

    private val listeners = ArrayList<BuddyRequest>()
    private var shown = false
    /** How much of the view the keyboard covered when it last came up. */
    var keyboardHeight = 0
        private set
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val covered = root.rootView.height - visible.bottom
        if (!shown && covered > root.rootView.height / 4) {
            shown = true
            keyboardHeight = covered
            listeners.toList().forEach { it.onKeyboardShow() }
        } else if (shown && covered <= root.rootView.height / 4) {
            shown = false
            listeners.toList().forEach { it.onKeyboardHide(covered) }
        }
    }

    init {
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun addListener(listener: BuddyRequest) {
        if (listeners.isEmpty()) {
            root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
        listeners.add(listener)
    }

    fun removeListener(listener: BuddyRequest) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
    }
}
