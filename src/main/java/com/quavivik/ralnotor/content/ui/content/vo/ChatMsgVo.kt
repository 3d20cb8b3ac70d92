/*
 * Serializable message holder whose sq flag is read by allowTeacher.
 */
package com.quavivik.ralnotor.content.ui.content.vo

import java.io.Serializable

class ChatMsgVo : Serializable {
    var sq: Int? = null
    var v: Int? = null
    var data: List<MsgVo>? = null

    /**
     * Only sq equal to 1 yields true; null, 0 or any other value yields false.
     */
    fun allowTeacher() : Boolean {
        return sq != null && sq == STATUS_ALLOW
    }

    companion object {
        const val STATUS_ALLOW = 1
        const val STATUS_NOT_ALLOW = 0
    }
}
