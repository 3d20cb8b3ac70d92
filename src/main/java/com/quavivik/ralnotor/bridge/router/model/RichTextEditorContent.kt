package com.quavivik.ralnotor.bridge.router.model

import java.io.Serializable

/**
 * The editor's content: its HTML body (bodyHtml), title, brief JSON (simpleParent) and a reply's
 * part; a post's visibility, reply range, source and publish status; extendData what the business
 * adds (a notice's redirect settings).
 */
data class RichTextEditorContent(val id: Long, val title: String?, val contentHtml: String?, val simpleParent: String? = "",
                                 var partContentHtml: String? = "", var partSimpleContent: String? = "",
                                 val viewStatus: RichTextEditorIntentOption.RichTextEditorArticleViewStatus? = null,
                                 val replyViewStatus: RichTextEditorIntentOption.RichTextEditorArticleReplyStatus? = null,
                                 val sourceId: Long? = null, val sourceInfo: String? = null, val publishStatus: Int? = null,
                                 val sourceType: Int? = null) : Serializable {
    var extendData: Any? = null

    constructor(id: Long, title: String?, contentHtml: String?, extendData: Any?) : this(id, title ?: "", contentHtml ?: "", "") {
        this.extendData = extendData
    }

    val bodyHtml: String
        get() = contentHtml ?: ""
}
