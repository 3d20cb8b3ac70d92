package o;

import com.quavivik.ralnotor.model.business.FissionTemplateVo;
import com.quavivik.ralnotor.module.poster.vo.PosterDetailInfo;
import com.quavivik.ralnotor.module.poster.vo.PosterResultInfo;
import com.quavivik.ralnotor.module.poster.vo.PosterVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The poster (invitation card) calls of the signed-in user: the groups to make posters for, paged,
 * a group's poster, deleting it, the templates, and making a poster from one.
 */
public interface PosterService {
    @GET("poster/groups")
    Observable<BaseResponseSingleData<PosterVO>> getPosterGroups(@Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /** Deletes the poster of the body's groupId; the group stays. */
    @POST("poster/delete")
    Observable<BaseResponseSingleData<PosterResultInfo>> deletePoster(@Body Map<String, Object> params);

    @GET("poster/detail")
    Observable<BaseResponseSingleData<PosterDetailInfo>> getPosterDetail(@Query("groupId") long groupId);

    @GET("poster/templates")
    Observable<BaseResponseSingleData<List<FissionTemplateVo>>> getTemplates();

    /** Makes (or remakes) the group's poster: groupId, templateId, values ({itemId: text}), endDate, recommend. */
    @POST("poster/save")
    Observable<BaseResponseSingleData<PosterDetailInfo>> savePoster(@Body Map<String, Object> params);
}
