package com.quavivik.ralnotor.evaluate.model

import com.quavivik.hsrating.model.RatingTag
import java.io.Serializable

/**
 * A content's ratings in total: the rated business (its id, creator and title), the average
 * stars, how many rated and the tags they picked.
 */
class CCRatingInfoVo : Serializable {
    var businessId: String? = null
    var createUserId: String? = null
    var title: String? = null
    var star: Float = 0f
    var ratingCount: Long = 0
    var tags: List<RatingTag>? = null
    var allTags: List<RatingTag>? = null
}

/** The user's own rating of a content (stars 0 when the user hasn't rated it). */
class CCUserRatingInfoVo : Serializable {
    var userId: Long = 0
    var star: Float = 0f
    var comment: String? = null
    var updateTime: String? = null
}

/** One rating of a content as a list shows it. */
class CCRatingItemInfoVo : Serializable {
    var userId: Long = 0
    var userName: String? = null
    var star: Float = 0f
    var comment: String? = null
    var updateTime: String? = null
    var isStick: Boolean = false
}
