/*
 * Gson model for one recommended item, holding its content identity, link, prices and display
 * flags as sent by the server, plus two fields without a serialized name.
 */
package com.quavivik.ralnotor.content.ui.content.remote.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProgramRecommendVo : Serializable {
    @SerializedName("contentId")
    var contentId: Long = 0

    @SerializedName("linkUrl")
    var linkUrl: String? = null

    @SerializedName("activityType")
    var activityType: Int = 0

    @SerializedName("showCount")
    var showCount: Int = 0

    @SerializedName("currentPrice")
    var currentPrice: Float = 0.toFloat()

    @SerializedName("coverUrl")
    var coverUrl: String? = null

    @SerializedName("isTry")
    var isTry: Boolean = false

    @SerializedName("hasDaKa")
    var hasDaKa: Boolean = false

    @SerializedName("isCoupon")
    var isCoupon: Boolean = false

    @SerializedName("countType")
    var countType: Int = 0

    @SerializedName("contentName")
    var contentName: String? = null

    @SerializedName("activityName")
    var activityName: String? = null

    @SerializedName("categoryName")
    var categoryName: String? = null

    /**
     * isCharge below depends only on this price, so an item with originalPrice 9.9 counts as
     * charged even when currentPrice is 0.
     */
    @SerializedName("originalPrice")
    var originalPrice: Float = 0.toFloat()

    @SerializedName("createUserName")
    var createUserName: String? = null

    @SerializedName("contentType")
    var contentType: Int = 0

    @Expose
    var dataSource: Int = 0

    @Expose
    var index: Int = 0

    // 是否是收费视频
    val isCharge: Boolean
        get() = originalPrice > 0.0
}
