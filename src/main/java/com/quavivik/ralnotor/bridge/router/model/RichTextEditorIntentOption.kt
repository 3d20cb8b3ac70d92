package com.quavivik.ralnotor.bridge.router.model

import java.io.Serializable

/**
 * What the rich-text editor is opened for: its category, the business object's id and the key
 * its content and output are kept under (uniqueDataId).
 */
class RichTextEditorIntentOption private constructor(val intentCategory: RichTextEditorIntentCategory?,
                                                     val businessId: Long, val uniqueDataId: String?) : Serializable {

    enum class RichTextEditorIntentCategory {
        CREATE_TOPIC, EDIT_TOPIC, CREATE_COMMENT, EDIT_COMMENT, CREATE_REPLY_SEEN,
        CREATE_ASSIGNMENT, EDIT_ASSIGNMENT, CREATE_ASSIGNMENT_COMMENT, EDIT_ASSIGNMENT_COMMENT,
        CREATE_NOTICE, EDIT_NOTICE, CREATE_NEWER_NOTICE, EDIT_NEWER_NOTICE, CREATE_NEWER_NOTICE_MSG,
        EDIT_NEWER_NOTICE_MSG, CREATE_GROUP_INTRO, EDIT_GROUP_INTRO
    }

    class Builder {
        private var category: RichTextEditorIntentCategory? = null
        private var id = 0L
        private var key: String? = null

        fun setIntentCategory(category: RichTextEditorIntentCategory) = apply { this.category = category }

        fun setId(id: Long) = apply { this.id = id }

        fun setKey(key: String) = apply { this.key = key }

        fun build() = RichTextEditorIntentOption(category, id, key)
    }
}
