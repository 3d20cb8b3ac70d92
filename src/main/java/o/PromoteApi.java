package o;

import com.quavivik.ralnotor.api.promote.model.PromoteInfoVo;
import com.quavivik.ralnotor.api.promote.model.PromoteShareInfoVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The server's calls for promoting and sharing contents.
 */
public interface PromoteApi {

    @GET("api/promote/info")
    Observable<BaseResponseSingleData<PromoteInfoVo>> getPromoteInfo(@Query("contentType") int contentType, @Query("contentId") long contentId);

    /** The same call as getPromoteInfo, under the name the group's intro page uses. */
    @GET("api/promote/info")
    Observable<BaseResponseSingleData<PromoteInfoVo>> getUserPromote(@Query("contentType") int contentType, @Query("contentId") long contentId);

    @GET("api/promote/share")
    Observable<BaseResponseSingleData<PromoteShareInfoVo>> getShareInfo(@QueryMap Map<String, Object> params);

    @GET("api/promote/share")
    Observable<BaseResponseSingleData<PromoteShareInfoVo>> getPromoteShareInfo(@QueryMap Map<String, Object> params);

    /** A content's promote info by its id as a string, with the id its share goes out under. */
    @GET("api/promote/info")
    Observable<BaseResponseSingleData<PromoteInfoVo>> getPromoteInfo(@Query("contentId") String contentId, @Query("contentType") int contentType,
                                                                     @Query("shareId") long shareId);

    /** The share info, asked for with the user's token. */
    @GET("api/promote/share")
    Observable<BaseResponseSingleData<PromoteShareInfoVo>> getPromoteShareInfo(@Header("token") String token,
                                                                               @QueryMap Map<String, Object> params);

    /** Whether the content (contentType 9 an assignment's submission) may be recommended to one's fans. */
    @GET("api/promote/recommend/check")
    Observable<BaseResponseSingleData<com.quavivik.ralnotor.api.dynamic.vo.PublishDynamicVo>> checkRecommend(
            @Query("contentType") int contentType, @Query("contentId") long contentId, @Query("objectId") long objectId);

    /** Recommends the content to one's fans with a summary: "contentType", "contentId", "summary", "objectId". */
    @retrofit2.http.POST("api/promote/recommend/publish")
    Observable<BaseResponseSingleData<com.quavivik.ralnotor.api.dynamic.vo.PublishDynamicVo>> publishDynamic(
            @retrofit2.http.Body Map<String, Object> params);
}
