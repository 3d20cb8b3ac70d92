package o

import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramRecommendListVo
import com.quavivik.ralnotor.http.model.BaseResponseSingleData
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The content server's calls of the group pages: the programs a group recommends.
 */
interface ContentApi {
    @GET("api/group/recommend")
    fun getRecommend(@Query("groupId") groupId: Long, @Query("page") page: Int): Observable<BaseResponseSingleData<ProgramRecommendListVo>>
}
