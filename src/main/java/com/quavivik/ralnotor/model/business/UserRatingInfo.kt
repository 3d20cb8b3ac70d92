/*
 * Holds the rated video's id, name and owner, the rater's id, the star count, text, times and
 * tags; strings and tags start null, and numbers start at zero.
 */
package com.quavivik.ralnotor.model.business

import java.io.Serializable

/**
 * The user's own rating of a video.
 */
class UserRatingInfo : Serializable {
    var videoId: String? = null
    var videoName: String? = null
    var videoUserId: Int = 0
    var ratingUserId: Long = 0
    var ratingContent: String? = null
    var stars: Int = 0
    var createTime: String? = null
    var updateTime: String? = null
    var tags: List<RatingTagInfo>? = null
}
