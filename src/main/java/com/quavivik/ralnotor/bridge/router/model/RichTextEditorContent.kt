package com.quavivik.ralnotor.bridge.router.model

import java.io.Serializable

/** The editor's content: its HTML body (bodyHtml), title, brief JSON (simpleParent) and a reply's part. */
data class RichTextEditorContent(val id: Long, val title: String, val contentHtml: String, val simpleParent: String = "",
                                 var partContentHtml: String? = "", var partSimpleContent: String? = "") : Serializable {
    val bodyHtml: String
        get() = contentHtml
}
