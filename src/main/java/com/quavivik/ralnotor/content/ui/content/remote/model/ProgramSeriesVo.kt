/*
 * Gson model for the series a program belongs to, reached through ProgramDetailVo.seriesInfo; the
 * counts default to 0 and hasSubscribe to false when the server omits them.
 */
package com.quavivik.ralnotor.content.ui.content.remote.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProgramSeriesVo : Serializable {
    @SerializedName("coverUrl")
    var coverUrl: String? = null

    @SerializedName("hasSubscribe")
    var hasSubscribe = false

    @SerializedName("seriesId")
    var seriesId: Long = 0

    @SerializedName("seriesName")
    var seriesName: String? = null

    @SerializedName("subscribeCount")
    var subscribeCount: Int = 0

    @SerializedName("videoCount")
    var videoCount: Int = 0
}
