package o

import android.os.Handler
import android.os.Looper

/**
 * The knowledge list's tracking: its state when the page shows or hides it, and the delayed
 * collapse of its tip (one pending at a time).
 */
object KnowledgeTracker {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null
    private var shown = false

    fun trackKnowledgeState() {
        shown = !shown
        EventTracker2.getInstance().event(ContextHolder.getContext(), "program_knowledge_state")
                .put("state", if (shown) "show" else "hide").send()
    }

    @JvmStatic
    fun schedule(delayMillis: Long = 3000L, block: () -> Unit) {
        cancel()
        val runnable = Runnable { pending = null; block() }
        pending = runnable
        handler.postDelayed(runnable, delayMillis)
    }

    @JvmStatic
    fun cancel() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }
}
