/*
 * Wraps one rating info object whose totals, tag lists, video and the user's own rating are open
 * mutable properties, with null or zero defaults.
 */
package com.quavivik.ralnotor.model.business

import java.io.Serializable

/**
 * A video's ratings: the totals, the tags and the user's own rating.
 */
class RatingVo : Serializable {
    var data: RatingInfo? = null

    /**
     * Being an inner class, a RatingInfo can only be created through an existing RatingVo and
     * keeps a reference to it.
     */
    inner class RatingInfo : Serializable {
        var isRated: Boolean = false
        var starAvg: Float = 0f
        var starSum: Int = 0
        var ratingCount: Int = 0
        var tags: List<RatingTagInfo>? = null
        var allTags: List<RatingTagInfo>? = null
        var ratingVideo: RatingVideoInfo? = null
        var userRatingInfo: UserRatingInfo? = null
        var score: Int = 0
    }

    /**
     * Also inner, so each instance is tied to an enclosing RatingVo.
     */
    inner class RatingVideoInfo : Serializable {
        var videoId: String? = null
        var videoName: String? = null
        var videoUserId: Int = 0
    }
}
