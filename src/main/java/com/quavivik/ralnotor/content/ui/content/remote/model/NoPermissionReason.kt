package com.quavivik.ralnotor.content.ui.content.remote.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The server's word on why the user may not see a program.
 */
class NoPermissionReason : Serializable {
    @SerializedName("reason")
    var reason: String? = null
}
