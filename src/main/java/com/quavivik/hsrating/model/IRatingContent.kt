package com.quavivik.hsrating.model

import java.io.Serializable

/**
 * Serializable rated item: its star score, rating count, tags, business type, IDs and title.
 */
interface IRatingContent : Serializable {
    var star: Float
    var ratingTimes: Long
    var ratingTags: RatingAllTags
    fun getBusinessType(): Int
    fun getContentID(): String
    fun getCreatorID(): String
    fun getContentTitle(): String
}
