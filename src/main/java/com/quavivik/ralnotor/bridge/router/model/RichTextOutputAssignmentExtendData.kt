package com.quavivik.ralnotor.bridge.router.model

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleReplyStatus
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleViewStatus

/**
 * An assignment as its editor hands it to the publishing step: the group (businessId), its text
 * and part shown after replying (viewNeedReply "1" when it has one), its type (2 an assignment),
 * visibility and reply settings, and the program it relates to (sourceType 1 the group, 2 a
 * program given as sourceInfo JSON); publishStatus 0 is a draft.
 */
class RichTextOutputAssignmentExtendData(
        var topicId: Long,
        var viewNeedReply: String?,
        var businessId: Long,
        var businessType: String,
        var content: String,
        var partContent: String?,
        var simpleContent: String,
        var title: String,
        var type: Int,
        var availableViewStatus: List<RichTextEditorArticleViewStatus>,
        var currentViewStatus: RichTextEditorArticleViewStatus,
        var availableReplyViewStatus: List<RichTextEditorArticleReplyStatus>,
        var currentReplyViewStatus: RichTextEditorArticleReplyStatus,
        var sourceId: Long?,
        var sourceInfo: String?,
        var publishStatus: Int?,
        var sourceType: Int?
) : RichTextOutputServerExtendData()
