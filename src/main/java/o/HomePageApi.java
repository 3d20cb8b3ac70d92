package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.personal.vo.AddCancelFollowVO;
import com.quavivik.ralnotor.personal.vo.HomePageItemVO;
import com.quavivik.ralnotor.personal.vo.UserInfoVO;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app server's calls of a user's home page, made for the signed-in user (see
 * ApiFactory.createService).
 */
public interface HomePageApi {
    @GET("person/card")
    Observable<BaseResponseSingleData<UserInfoVO>> getPersonCard(@Query("targetId") long targetId);

    /** A page of the user's videos (pageSize, lastTimeline: 0 for the first page). */
    @GET("person/messages")
    Observable<BaseResponseSingleData<HomePageItemVO>> getMessageList(@Query("targetId") long targetId,
                                                                      @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("person/follow")
    Observable<BaseResponseSingleData<AddCancelFollowVO>> addFollow(@FieldMap Map<String, Long> params);

    @FormUrlEncoded
    @POST("person/unfollow")
    Observable<BaseResponseSingleData<AddCancelFollowVO>> cancelFollow(@FieldMap Map<String, Long> params);

    /** Deletes one of the user's own videos by its message id (MsgId). */
    @FormUrlEncoded
    @POST("person/video/delete")
    Observable<BaseResponseSingleData<Boolean>> deleteVideo(@FieldMap Map<String, String> params);
}
