package common

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Whether the watched fields were changed (or a change was marked) since watching began. */
class TextWatcherHelper {

    interface Listener {
        fun onWatchedTextChanged() {}
    }

    private var listener: Listener? = null
    private var changed = false

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** Whether it watches fields. */
    var isEnabled = false
        private set

    fun watch(vararg fields: EditText) {
        isEnabled = true
        for (field in fields) {
            field.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    markChanged()
                }
            })
        }
    }

    fun markChanged() {
        changed = true
        listener?.onWatchedTextChanged()
    }

    fun hasChanged() = changed

    fun isChanged() = changed
}
