package com.quavivik.ralnotor.comment.ui.widget.replyinputmedia

/**
 * The reply input's media panel; here only what its media views use: a picked medium's upload
 * state.
 */
class ReplyMediaPanel {
    interface MediaUploader {
        fun filePath(): String?
        fun isUploadStarted(): Boolean
        fun setUploadStarted(started: Boolean)
        fun isUploadSuccess(): Boolean
        fun setUploadSuccess(success: Boolean)
        fun setUrl(url: String?)
    }
}
