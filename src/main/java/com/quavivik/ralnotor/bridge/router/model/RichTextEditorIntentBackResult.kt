package com.quavivik.ralnotor.bridge.router.model

import java.io.Serializable

/** What the editor hands back: the content's id and title, for the category it was opened for. */
data class RichTextEditorIntentBackResult(val result: RichTextEditorContent?,
                                     val category: RichTextEditorIntentOption.RichTextEditorIntentCategory?) : Serializable {
    /** The editors always hand back a result. */
    val content: RichTextEditorContent
        get() = result!!

    val from: RichTextEditorIntentOption.RichTextEditorIntentCategory?
        get() = category
}
