package com.quavivik.hsrating.model

import java.io.Serializable

/**
 * One user's rating of a content: its stars, comment and tags, who wrote it, whether it is stuck
 * to the top, and the replies to it.
 */
class Rating : Serializable {
    var id: Long = 0
    var userName: String? = null
    var star: Float = 0f
    var comment: String? = null
    var lastUpdateDate: String? = null
    var tags: List<RatingTag>? = null
    var isStick: Boolean = false
    var creator: Creator? = null
    var replies: List<RatingReply>? = null

    /** The rater. */
    class Creator : Serializable {
        var hujiangid: Long? = null
        var userName: String? = null
        var avatar: String? = null
    }

    /** A reply to a rating, and who wrote it. */
    class RatingReply : Serializable {
        var content: String? = null
        var hujiangid: Long? = null
        var userName: String? = null
    }
}
