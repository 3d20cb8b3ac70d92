package o

import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.ralnotor.model.business.UserRatingInfo

/**
 * Turns the user's rating as the course server gives it into the rating views' model.
 */
object RatingConverter {
    @JvmStatic
    fun converse(info: UserRatingInfo): Rating {
        val rating = Rating()
        rating.id = info.ratingUserId
        rating.star = info.stars.toFloat()
        rating.comment = info.ratingContent
        rating.lastUpdateDate = info.updateTime
        rating.tags = info.tags?.map { RatingTag().apply { id = it.tagId; title = it.tagName } }
        return rating
    }
}
