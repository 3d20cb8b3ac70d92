package com.quavivik.hsrating.model

import java.io.Serializable

/**
 * A page of a content's ratings from the server: the ratings, where the page starts and whether
 * another follows; message tells why a request failed.
 */
class RatingsResult : Serializable {
    var datas: List<Rating> = ArrayList()
    var start: Int = 0
    var hasNext: Boolean = false
    var message: String? = null

    fun hasNextPage(): Boolean = hasNext
}

/** The rated content (its totals and tags). */
class RatingContentResult<T : IRatingContent>(val data: T) : Serializable {
    var message: String? = null
}

/** The outcome of a change to a rating (the user's own rating when one is asked for). */
class RatingUpdateResult : Serializable {
    var data: Rating? = null
    var message: String? = null
}
