package common

/**
 * Tells the registered editor screen when the spans of its content change (VisualEditorListener),
 * and when the app crashes while it is open, before the crash goes on.
 */
class EditorStateManager {

    interface Listener {
        fun onSpansChanged(views: List<EditorSpan>)

        fun onCrashIntercept(thread: Thread?, throwable: Throwable?)
    }

    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    fun register(listener: Listener) {
        current = listener
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        val next = previousHandler
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            current?.onCrashIntercept(thread, throwable)
            next?.uncaughtException(thread, throwable)
        }
    }

    fun reset() {
        current = null
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    companion object {
        private var current: Listener? = null

        fun notifySpansChanged(spans: List<EditorSpan>) {
            current?.onSpansChanged(spans)
        }
    }
}
