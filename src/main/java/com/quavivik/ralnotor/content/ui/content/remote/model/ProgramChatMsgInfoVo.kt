package com.quavivik.ralnotor.content.ui.content.remote.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Where a program's chat log lies: the address of its messages, empty when it has none.
 */
class ProgramChatMsgInfoVo : Serializable {
    @SerializedName("msgUrl")
    var msgUrl: String? = null
}
