/*
 * Gson model for a recommendation list; items stays null when the response omits it, so callers
 * must handle null.
 */
package com.quavivik.ralnotor.content.ui.content.remote.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProgramRecommendListVo : Serializable {
    @SerializedName("dataSource")
    var dataSource: Int = 0

    @SerializedName("items")
    var items: MutableList<ProgramRecommendVo>? = null

    @SerializedName("showBanner")
    var showBanner: Boolean = false
}
