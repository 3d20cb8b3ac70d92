package com.quavivik.hsrating.model

import java.io.Serializable

/**
 * One user's rating of a content: its stars, comment and tags.
 */
class Rating : Serializable {
    var id: Long = 0
    var userName: String? = null
    var star: Float = 0f
    var comment: String? = null
    var lastUpdateDate: String? = null
    var tags: List<RatingTag>? = null
}
