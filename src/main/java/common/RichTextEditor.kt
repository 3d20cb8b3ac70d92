package common

import com.quavivik.ralnotor.richtexteditor.RichTextEditorToolbar
import com.quavivik.ralnotor.richtexteditor.RichTextSourceViewEditText
import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor
import org.wordpress.aztec.AztecText

/**
 * The rich-text editor: its content view, source view and toolbar, whose taps go to the screen's
 * callback, with the listeners and parts (plugins, loaders) it is given.
 */
class RichTextEditor private constructor(val visualEditor: RichTextVisualEditor, val sourceEditor: RichTextSourceViewEditText?,
                                         val toolbar: RichTextEditorToolbar) {

    private val parts = mutableListOf<Any>()

    fun setImageLoader(loader: Any) = apply { parts.add(loader) }

    fun setVideoLoader(loader: Any) = apply { parts.add(loader) }

    fun setOnImageTapped(listener: AztecText.OnImageTappedListener) = apply { visualEditor.onImageTappedListener = listener }

    fun setToolbarListener(toolbar: RichTextEditorToolbar) = apply { parts.add(toolbar) }

    fun setOnMediaDeleted(listener: AztecText.OnMediaDeletedListener) = apply { visualEditor.onMediaDeletedListener = listener }

    fun setOnImeBack(listener: AztecText.OnImeBackListener) = apply { visualEditor.onImeBackListener = listener }

    fun setOnAudioTapped(listener: AztecText.OnAudioTappedListener) = apply { visualEditor.onAudioTappedListener = listener }

    fun addPlugin(plugin: Any) = apply { parts.add(plugin) }

    fun requestEditorFocus() {
        visualEditor.requestFocus()
    }

    companion object {
        @JvmStatic
        fun create(visualEditor: RichTextVisualEditor, sourceEditor: RichTextSourceViewEditText?, toolbar: RichTextEditorToolbar,
                   callback: EditorCallback): RichTextEditor {
            toolbar.callback = callback
            return RichTextEditor(visualEditor, sourceEditor, toolbar)
        }
    }
}
