package com.quavivik.ralnotor.bridge.router.model

import java.io.Serializable

/**
 * What the rich-text editor is opened for: its category, the business object's id and the key
 * its content and output are kept under (uniqueDataId); for a post or assignment its business
 * type ("1" a group), its id (topicId), the group's kind, and whether the editor fetches it.
 */
class RichTextEditorIntentOption private constructor(val intentCategory: RichTextEditorIntentCategory?,
                                                     val businessId: Long, val uniqueDataId: String) : Serializable {
    var businessType: String = "1"
    var topicId: Long = 0
    var businessInfoType: Int? = null
    var isNeedFetchDataByEditor: Boolean = false
    /** A comment's id (to edit it), the post it comments on, and who sees it. */
    var commentId: Long = 0
    var commentParentTopicId: Long = 0
    var commentViewStatus: RichTextEditorCommentViewStatus = RichTextEditorCommentViewStatus.PUBLIC

    /** Who sees a comment: anyone, only the post's author, or those who replied to the post. */
    enum class RichTextEditorCommentViewStatus {
        PUBLIC, SEEN_ONLY_ARTICLE_POSTER, SEEN_AFTER_REPLY_ARTICLE
    }

    /** Who sees a post: anyone, the group's members, or only its author. */
    enum class RichTextEditorArticleViewStatus(val value: Int) {
        PUBLIC(0), PRIVATE_ONLY_MEMBERS(1), PRIVATE_ONLY_AUTHOR(2);

        companion object {
            @JvmStatic
            fun getViewStatus(value: Int) = values().firstOrNull { it.value == value } ?: PUBLIC
        }
    }

    /** Who may reply to a post: anyone, the group's members, or no one. */
    enum class RichTextEditorArticleReplyStatus(val value: Int) {
        PUBLIC(0), MEMBERS(1), UNAVAILABLE(2);

        companion object {
            @JvmStatic
            fun getReplyStatus(value: Int) = values().firstOrNull { it.value == value } ?: PUBLIC
        }
    }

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

        fun build() = RichTextEditorIntentOption(category, id, key ?: "")
    }
}
