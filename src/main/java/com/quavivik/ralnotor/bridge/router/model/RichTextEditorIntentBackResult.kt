package com.quavivik.ralnotor.bridge.router.model

import java.io.Serializable

/** What the editor hands back: the content's id and title, for the category it was opened for. */
class RichTextEditorIntentBackResult(val result: RichTextEditorContent?,
                                     val category: RichTextEditorIntentOption.RichTextEditorIntentCategory?) : Serializable
