/*
 * Keeps listeners, and once attachTo adds a text watcher to an EditText, calls them all after each
 * edit.
 */
package common

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Tells its listeners each time the tracked field's content changed. */
class ViewTracker(private val field: EditText) {

    interface Listener {
        fun onChanged(field: EditText)
    }

    private val listeners = mutableListOf<Listener>()

    /**
     * Returns itself so calls can be chained.
     */
    fun addListener(listener: Listener): ViewTracker {
        listeners.add(listener)
        return this
    }

    fun attachTo(view: EditText) {
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Listeners receive the view given to attachTo, called in the order they were
                // added.
                listeners.forEach { it.onChanged(view) }
            }
        })
    }
}
