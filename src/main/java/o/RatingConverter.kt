/*
 * Maps the course server's rating records into the rating views' model. convert builds a
 * RatingBundle from a content's totals, the user's own rating and a list of others' ratings;
 * converse turns one UserRatingInfo into a Rating with its tags.
 */
package o

import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingAllTags
import com.quavivik.hsrating.view.RatingHeaderView
import com.quavivik.ralnotor.evaluate.impl.RatingContentImpl
import com.quavivik.ralnotor.evaluate.model.CCRatingInfoVo
import com.quavivik.ralnotor.evaluate.model.CCRatingItemInfoVo
import com.quavivik.ralnotor.evaluate.model.CCUserRatingInfoVo
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.ralnotor.model.business.UserRatingInfo

/**
 * Turns the user's rating as the course server gives it into the rating views' model.
 */
object RatingConverter {
    /** The evaluate page's ratings of a business (its totals, the user's rating and the first ratings) as the rating views show them. */
    @JvmStatic
    fun convert(businessType: Int, canRate: Boolean, info: CCRatingInfoVo?, mine: CCUserRatingInfoVo?,
                items: List<CCRatingItemInfoVo>?): RatingBundle? {
        // Without the totals record there is nothing to show, so the bundle is null; mine and
        // items may still be null.
        info ?: return null
        val content = RatingContentImpl()
        content.setBusinessType(businessType)
        // A missing id, creator or title becomes an empty string.
        content.setContentID(info.businessId.orEmpty())
        content.setCreatorID(info.createUserId.orEmpty())
        content.setContentTitle(info.title.orEmpty())
        val tags = RatingAllTags()
        tags.current = info.tags.orEmpty()
        tags.all = info.allTags
        content.ratingTags = tags
        content.star = info.star
        content.ratingTimes = info.ratingCount
        // Only a star above zero counts as the user's own rating; a star of 0 or a null mine
        // leaves the header without one.
        val own = mine?.takeIf { it.star > 0 }?.let {
            Rating().apply { id = it.userId; star = it.star; comment = it.comment; lastUpdateDate = it.updateTime }
        }
        // A null items list gives an empty list, and the order follows the server's.
        val ratings = items.orEmpty().map {
            Rating().apply {
                id = it.userId
                userName = it.userName
                star = it.star
                comment = it.comment
                lastUpdateDate = it.updateTime
                isStick = it.isStick
            }
        }.toMutableList()
        return RatingBundle(ratings, content, RatingHeaderView.RatingHeaderData(info.star, info.ratingCount, own, tags), canRate)
    }

    @JvmStatic
    fun converse(info: UserRatingInfo): Rating {
        val rating = Rating()
        rating.id = info.ratingUserId
        rating.star = info.stars.toFloat()
        rating.comment = info.ratingContent
        rating.lastUpdateDate = info.updateTime
        // Null tags stay null rather than becoming an empty list.
        rating.tags = info.tags?.map { RatingTag().apply { id = it.tagId; title = it.tagName } }
        return rating
    }
}
