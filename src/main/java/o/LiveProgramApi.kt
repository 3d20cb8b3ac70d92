/*
 * Wraps the program page's remote calls in RxJava observables that run on the io scheduler and
 * strip the server's envelope. Each public function builds a fresh service and passes its call
 * through unwrap. The calls that need the user add the signed-in user's id. getRatingInfo also
 * turns the rating answer into the bundle the rating views use, returned beside the raw answer.
 */
package o

import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingAllTags
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.hsrating.view.RatingHeaderView
import com.quavivik.ralnotor.api.series.model.SeriesAllVideoVo
import com.quavivik.ralnotor.business.group.`object`.GroupStatBaseInfo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramChatMsgInfoVo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramRecommendListVo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramSimpleInfoVo
import com.quavivik.ralnotor.evaluate.impl.RatingContentImpl
import com.quavivik.ralnotor.http.model.BaseResponseSingleData
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException
import com.quavivik.ralnotor.model.business.RatingTagVo
import com.quavivik.ralnotor.model.business.RatingVo
import io.reactivex.Observable

/**
 * The program page's server calls. Each answer's data arrives on the main thread; an error status
 * arrives as a RemoteResultException with the server's code.
 */
object LiveProgramApi {

    private fun service(): ProgramService = ApiFactory.create(ProgramService::class.java)

    private fun <T> unwrap(call: Observable<BaseResponseSingleData<T>>): Observable<T> {
        // The call is subscribed on the io scheduler, and results, including the thrown error, are
        // observed on the main thread.
        return call.subscribeOn(RxSchedulers.io()).map {
            // A successful status with no data is also turned into an error, so subscribers never
            // receive null.
            if (!it.isSuccess || it.data == null) {
                throw RemoteResultException(it.status, it.message)
            }
            it.data
        }.observeOn(RxSchedulers.mainThread())
    }

    @JvmStatic
    fun getProgramDetail(videoId: Long, groupId: Long): Observable<ProgramDetailVo> =
            unwrap(service().getProgramDetail(videoId, groupId, AccountSdk.getInstance().userId))

    @JvmStatic
    fun getProgramChatLogsInfo(videoId: Long): Observable<ProgramChatMsgInfoVo> = unwrap(service().getChatLogInfo(videoId))

    @JvmStatic
    fun getSimpleInfo(videoId: Long): Observable<ProgramSimpleInfoVo> = unwrap(service().getSimpleInfo(videoId))

    @JvmStatic
    fun getProgramGroupInfo(groupId: Long): Observable<GroupStatBaseInfo> =
            unwrap(service().getGroupInfo(groupId, AccountSdk.getInstance().userId))

    @JvmStatic
    fun getSeriesAllVideos(seriesId: Long): Observable<SeriesAllVideoVo> =
            unwrap(service().getSeriesVideos(seriesId, AccountSdk.getInstance().userId))

    @JvmStatic
    fun getRecommendList(videoId: Long): Observable<ProgramRecommendListVo> = unwrap(service().getRecommends(videoId))

    @JvmStatic
    fun getEvaluateTags(): Observable<RatingTagVo> = unwrap(service().getRatingTags())

    /**
     * A video's ratings, with the bundle the evaluate row shows: the header totals, the user's
     * own rating and the tags.
     */
    @JvmStatic
    fun getRatingInfo(groupId: Long, videoId: Long, teacherId: Int, videoUrl: String, videoName: String): Observable<Pair<RatingBundle, RatingVo>> {
        // ratingVo.data is the rating detail inside the unwrapped answer and may itself be null,
        // in which case every field below falls back. For example, with info null the header holds
        // 0 stars and 0 ratings, the current tags are empty, all tags are null, the ratings list
        // is empty and myRating is 0.
        return unwrap(service().getRating(groupId, videoId, teacherId, AccountSdk.getInstance().userId)).map { ratingVo ->
            val info = ratingVo.data
            val content = RatingContentImpl()
            content.setContentID(videoId.toString())
            content.setContentTitle(videoName)
            content.setCreatorID(teacherId.toString())
            val tags = RatingAllTags()
            // Current tags carry their counts as sum. The full tag list below carries no counts
            // and stays null when the answer has none.
            tags.current = info?.tags.orEmpty().map { RatingTag().apply { id = it.tagId; title = it.tagName; sum = it.count } }
            tags.all = info?.allTags?.map { RatingTag().apply { id = it.tagId; title = it.tagName } }
            content.ratingTags = tags
            val mine = info?.userRatingInfo?.let { RatingConverter.converse(it) }
            val header = RatingHeaderView.RatingHeaderData(info?.starAvg ?: 0f, (info?.ratingCount ?: 0).toLong(), mine, tags)
            // The user's own converted rating, when present, is the only entry of the ratings
            // list.
            val bundle = RatingBundle(mine?.let { mutableListOf(it) } ?: mutableListOf<Rating>(), content, header, true)
            // myRating takes its stars from the raw user rating, not from the converted one.
            bundle.myRating = info?.userRatingInfo?.stars ?: 0
            Pair(bundle, ratingVo)
        }
    }
}
