package o

import android.arch.lifecycle.Observer
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.view.RatingHeaderView
import com.quavivik.ralnotor.api.series.model.SeriesAllVideoVo
import com.quavivik.ralnotor.business.group.`object`.GroupStatBaseInfo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramRecommendListVo
import com.quavivik.ralnotor.content.ui.content.viewmodel.ProgramPageState
import com.quavivik.ralnotor.evaluate.impl.RatingContentImpl
import com.quavivik.ralnotor.model.business.RatingVo

/**
 * What the program page's view model posts: the data it loaded (to eventLive) and the panels it
 * asks to open (to pageOpenLive), each carrying its data.
 */
open class ProgramCallbackHolder<T>(val data: T)

class ProgramDetailEvent(detail: ProgramDetailVo) : ProgramCallbackHolder<Any>(detail)

class GroupInfoEvent(groupInfo: GroupStatBaseInfo) : ProgramCallbackHolder<Any>(groupInfo)

class SeriesVideosEvent(series: SeriesAllVideoVo) : ProgramCallbackHolder<Any>(series)

class RatingEvent(evaluate: EvaluateEventVo) : ProgramCallbackHolder<Any>(evaluate)

class RecommendEvent(recommends: ProgramRecommendListVo) : ProgramCallbackHolder<Any>(recommends) {
    private var success = false

    fun setSuccess(success: Boolean) {
        this.success = success
    }

    fun isSuccess(): Boolean = success
}

class ProgramSummaryPage(detail: ProgramDetailVo) : ProgramCallbackHolder<Any>(detail)

class ProgramSeriesPage(detail: ProgramDetailVo) : ProgramCallbackHolder<Any>(detail)

class ProgramEvaluatePage(item: ProgramEvaluateItem) : ProgramCallbackHolder<Any>(item)

class RatingTagPage(refresh: Boolean) : ProgramCallbackHolder<Any>(refresh)

/** A program's ratings as the evaluate row shows them. */
class EvaluateEventVo(val ratingVo: RatingVo?, val ratingBundle: RatingBundle?)

/** The ratings list, the content rated and the header totals of the evaluate row. */
class RatingBundle(var ratings: MutableList<Rating>?, var content: RatingContentImpl,
                   var headerData: RatingHeaderView.RatingHeaderData?, var canRate: Boolean) {
    /** The user's own stars, 0 when not rated. */
    var myRating: Int = 0

    /** The header's place (its position) in a list, as the rating views name it. */
    var headerOptions: Int = 0

    /** The header totals, as the rating views name them. */
    val headerInfo: RatingHeaderView.RatingHeaderData
        get() = headerData!!

    var canRating: Boolean
        get() = canRate
        set(value) {
            canRate = value
        }
}

/** The page state and the detail it was reached with; a redirect state carries its address. */
class ProgramPageStateVo(val detail: ProgramDetailVo?, val pageState: ProgramPageState) {
    private var redirect: String? = null

    fun setRedirectUrl(url: String?) {
        redirect = url
    }

    fun getRedirectUrl(): String? = redirect
}

interface ProgramDetailCallback {
    fun onDetailLoaded(contentId: Long, seriesId: Long, detailVo: ProgramDetailVo)
    fun onGroupInfoLoaded(contentId: Long, groupVo: GroupStatBaseInfo)
    fun onSeriesLoaded(contentId: Long, seriesId: Long, seriesVo: SeriesAllVideoVo)
    fun onEvaluateEvent(contentId: Long, evaluateVo: EvaluateEventVo)
    fun onRecommendLoaded(contentId: Long, isLoadMore: Boolean, recommendListVo: ProgramRecommendListVo)
}

interface EvaluateItemCallback {
    fun onContentSummaryClick(contentId: Long, detailVo: ProgramDetailVo)
    fun onOpenProgramme(contentId: Long, seriesId: Long, detailVo: ProgramDetailVo)
    fun onOpenAllEvaluate(contentId: Long, ratingVo: ProgramEvaluateItem)
    fun onEvaluateRefresh()
}

/** Hands each loaded piece of the page to its callback. */
class ProgramDataObserver<T : ProgramCallbackHolder<Any>>(private val contentId: Long, private val seriesId: Long,
                                                         private val callback: ProgramDetailCallback) : Observer<T> {
    override fun onChanged(event: T?) {
        when (event) {
            is ProgramDetailEvent -> callback.onDetailLoaded(contentId, seriesId, event.data as ProgramDetailVo)
            is GroupInfoEvent -> callback.onGroupInfoLoaded(contentId, event.data as GroupStatBaseInfo)
            is SeriesVideosEvent -> callback.onSeriesLoaded(contentId, seriesId, event.data as SeriesAllVideoVo)
            is RatingEvent -> callback.onEvaluateEvent(contentId, event.data as EvaluateEventVo)
            is RecommendEvent -> callback.onRecommendLoaded(contentId, event.isSuccess(), event.data as ProgramRecommendListVo)
        }
    }
}

/** Opens the panel each page event asks for. */
class ProgramEventObserver(private val contentId: Long, private val seriesId: Long,
                           private val callback: EvaluateItemCallback) : Observer<ProgramCallbackHolder<Any>> {
    override fun onChanged(event: ProgramCallbackHolder<Any>?) {
        when (event) {
            is ProgramSummaryPage -> callback.onContentSummaryClick(contentId, event.data as ProgramDetailVo)
            is ProgramSeriesPage -> callback.onOpenProgramme(contentId, seriesId, event.data as ProgramDetailVo)
            is ProgramEvaluatePage -> callback.onOpenAllEvaluate(contentId, event.data as ProgramEvaluateItem)
            is RatingTagPage -> callback.onEvaluateRefresh()
        }
    }
}
