/*
 * Base for panels over the program detail: onCreateView inflates the shared panel layout, sets the
 * subclass's title, wires the close button and lets the subclass fill the content area. Subclasses
 * add rows with addText and keep any running request in request, so it is disposed when the view
 * is destroyed.
 */
package com.quavivik.ralnotor.content.ui.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.uikit.AbstractFragment
import io.reactivex.disposables.Disposable

/**
 * A panel that slides over the program detail: a title with a close button above its content.
 */
abstract class ContentPanelFragment : AbstractFragment() {
    /**
     * Set by the host; while it is null, close does nothing and the panel stays open.
     */
    private var closeListener: (() -> Unit)? = null

    /** The content's request, cancelled when the panel's view goes. */
    protected var request: Disposable? = null

    fun setOnCloseListener(listener: () -> Unit) {
        closeListener = listener
    }

    protected abstract fun title(): String

    /** Fills the panel's content. */
    protected abstract fun bindContent(content: LinearLayout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.cc_content_fragment_panel, container, false)
        view.findViewById<TextView>(R.id.content_panel_title).text = title()
        view.findViewById<View>(R.id.content_panel_close).setOnClickListener { close() }
        bindContent(view.findViewById(R.id.content_panel_content))
        return view
    }

    override fun onDestroyView() {
        // Disposing here keeps a late answer from adding rows to a destroyed view; clearing it
        // lets a recreated view start afresh.
        request?.dispose()
        request = null
        super.onDestroyView()
    }

    protected fun close() {
        closeListener?.invoke()
    }

    protected fun addText(content: LinearLayout, text: String?): TextView {
        val row = LayoutInflater.from(content.context).inflate(R.layout.cc_content_item_series_video, content, false) as TextView
        row.text = text
        content.addView(row)
        return row
    }
}
