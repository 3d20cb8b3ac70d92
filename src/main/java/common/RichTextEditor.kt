package common

import com.quavivik.ralnotor.richtexteditor.RichTextEditorToolbar
import com.quavivik.ralnotor.richtexteditor.RichTextSourceViewEditText
import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor
import com.quavivik.ralnotor.richtexteditor.RichTextEditorVisualBodyHeaderView
import org.wordpress.aztec.AztecText

/**
 * The rich-text editor: its content view, source view and toolbar, whose taps go to the screen's
 * callback, with the listeners and parts (plugins, loaders) it is given.
 */
class RichTextEditor private constructor(val visualEditor: RichTextVisualEditor, val sourceEditor: RichTextSourceViewEditText?,
                                         val toolbar: RichTextEditorToolbar) {

    private val parts = mutableListOf<Any>()
    private var callback: EditorCallback? = null

    val richTextVisualEditor: RichTextVisualEditor
        get() = visualEditor

    /** The settings row, put above the body's frame the first time a screen asks for it. */
    val richTextEditorVisualBodyHeaderView: RichTextEditorVisualBodyHeaderView by lazy {
        RichTextEditorVisualBodyHeaderView(visualEditor.context).also { header ->
            header.onItemSelected = { callback?.onPopoverItemSelected(it) }
            val frame = visualEditor.parent as? android.view.View
            (frame?.parent as? android.view.ViewGroup)?.let { it.addView(header, it.indexOfChild(frame)) }
        }
    }

    /** The panel under the body (the keyboard or the recorder): reset leaves the toolbar showing. */
    inner class EditorPanel {
        fun reset() {
            toolbar.visibility = android.view.View.VISIBLE
        }
    }

    val editorPanel = EditorPanel()

    fun refresh() {
        visualEditor.refreshText()
    }

    fun refreshHeaderView() {
        richTextEditorVisualBodyHeaderView.render()
    }

    fun setImageLoader(loader: Any) = apply { parts.add(loader) }

    fun setVideoLoader(loader: Any) = apply { parts.add(loader) }

    fun setOnImageTapped(listener: AztecText.OnImageTappedListener) = apply { visualEditor.onImageTappedListener = listener }

    fun setToolbarListener(toolbar: RichTextEditorToolbar) = apply { parts.add(toolbar) }

    fun setOnMediaDeleted(listener: AztecText.OnMediaDeletedListener) = apply { visualEditor.onMediaDeletedListener = listener }

    fun setOnImeBack(listener: AztecText.OnImeBackListener) = apply { visualEditor.onImeBackListener = listener }

    fun setOnAudioTapped(listener: AztecText.OnAudioTappedListener) = apply { visualEditor.onAudioTappedListener = listener }

    fun addPlugin(plugin: Any) = apply { parts.add(plugin) }

    /** The body's editor. */
    val degas: RichTextVisualEditor
        get() = visualEditor

    /** Lays the body out again (e.g. after its content was set). */
    fun adjustLayout() {
        visualEditor.requestLayout()
    }

    fun requestEditorFocus() {
        visualEditor.requestFocus()
    }

    companion object {
        @JvmStatic
        fun create(visualEditor: RichTextVisualEditor, sourceEditor: RichTextSourceViewEditText?, toolbar: RichTextEditorToolbar,
                   callback: EditorCallback): RichTextEditor {
            toolbar.callback = callback
            return RichTextEditor(visualEditor, sourceEditor, toolbar).also { it.callback = callback }
        }
    }
}
