package com.quavivik.hsrating.model

import java.io.Serializable

/**
 * The tags a content's ratings carry (current) and every tag raters may pick (all).
 */
class RatingAllTags : Serializable {
    var current: List<RatingTag> = ArrayList()
    var all: List<RatingTag>? = null
}
