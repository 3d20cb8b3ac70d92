package com.quavivik.hsrating.model

import java.io.Serializable

/**
 * A tag raters can pick, and how many picked it.
 */
class RatingTag : Serializable {
    var id: Long = 0
    var title: String? = null
    var sum: Int = 0
}
