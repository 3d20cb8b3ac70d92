package com.quavivik.ralnotor.content.ui.content.vo

import java.io.Serializable

/**
 * One message of a program's chat log. time is the second of the recording at which it was sent;
 * type is text (0), image (1) or emoticon (2).
 */
class MsgVo : Serializable {
    var time: Int = 0
    var userId: Long = 0
    var userName: String? = null
    var teacher: Boolean = false
    var type: Int = 0
    var content: String? = null
    var imageUrl: String? = null
    var emoId: String? = null

    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_IMAGE = 1
        const val TYPE_EMOTICON = 2
    }
}
