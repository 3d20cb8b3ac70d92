package com.quavivik.ralnotor.model.business

import java.io.Serializable

/**
 * Tells that the user rated a content, with the content's new totals.
 */
class RatingCreateVo : Serializable {
    var contentId: String? = null
    var data: Data? = null

    class Data : Serializable {
        var tags: List<RatingTagInfo>? = null
        var starAvg: Float = 0f
        var starSum: Int = 0
        var ratingCount: Int = 0
        var ratingContent: String? = null
        var createTime: String? = null
        var updateTime: String? = null
        var ratingUserId: Long = 0
        var ratingStar: Int = 0
    }
}
