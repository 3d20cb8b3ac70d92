package com.quavivik.ralnotor.model.business

import java.io.Serializable

/**
 * A rating tag as the server lists it.
 */
class RatingTagInfo : Serializable {
    var tagId: Long = 0
    var tagName: String? = null
    var count: Int = 0
}
