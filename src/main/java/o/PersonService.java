package o;

import com.quavivik.ralnotor.business.person.object.PersonCardVo;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.business.person.object.ReportTypeVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app server's calls about another user, made for the signed-in user (see
 * ApiFactory.createService): the user's card, following and reporting.
 */
public interface PersonService {
    @GET("person/card")
    Observable<BaseResponseSingleData<PersonCardVo>> getPersonCard(@Query("token") String token, @Query("targetId") long targetId);

    @FormUrlEncoded
    @POST("person/follow_user")
    Observable<BaseResponseSingleData<PersonFollowResVo>> follow(@Field("token") String token, @Field("toUserId") long toUserId);

    /** Answers the relation after unfollowing. */
    @FormUrlEncoded
    @POST("person/unfollow_user")
    Observable<BaseResponseSingleData<Integer>> unfollow(@Field("token") String token, @Field("toUserId") long toUserId);

    @FormUrlEncoded
    @POST("person/report")
    Observable<BaseResponseSingleData<Boolean>> report(@Field("token") String token, @Field("groupId") long groupId,
                                                       @Field("reportType") int reportType, @Field("targetId") long targetId);

    @FormUrlEncoded
    @POST("person/remark")
    Observable<BaseResponseSingleData<Boolean>> setRemark(@Field("targetId") long targetId, @Field("remark") String remark);

    /** The users whom the user follows (type 1) or who follow the user (type 2). */
    @GET("person/follows")
    Observable<BaseResponseSingleData<java.util.List<com.quavivik.ralnotor.model.business.UserInfoVo>>> getFollows(
            @Query("targetId") long targetId, @Query("type") int type);

    @GET("person/report_types")
    Observable<BaseResponseSingleData<ReportTypeVo>> getReportTypes();
}
