package com.quavivik.ralnotor.content.ui.content.remote.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A program's courseware: its id, the signature that lets the user open it, and the address of
 * its pages and media.
 */
class ProgramCourseWareInfoVo : Serializable {
    @SerializedName("coursewareId")
    var coursewareId: Long = 0

    @SerializedName("userSign")
    var userSign: String? = null

    @SerializedName("coursewareUrl")
    var coursewareUrl: String? = null
}
