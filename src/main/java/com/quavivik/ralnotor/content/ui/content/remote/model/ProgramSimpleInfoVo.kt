package com.quavivik.ralnotor.content.ui.content.remote.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A program's current state, asked for again when a forecast's countdown ends.
 */
class ProgramSimpleInfoVo : Serializable {
    @SerializedName("videoId")
    var videoId: Long = 0

    @SerializedName("liveStatus")
    var liveStatus: Int = 0

    val isInLive: Boolean
        get() = liveStatus == ProgramState.LIVE_START_STATE.state
}
