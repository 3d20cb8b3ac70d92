/*
 * Retrofit declarations for the course page's server calls. Each method returns an RxJava
 * Observable that sends its request when subscribed, and every payload except getChatMessages' is
 * wrapped in BaseResponseSingleData. GET calls pass their arguments as query parameters, while the
 * POST calls marked FormUrlEncoded send them as form fields. ProxyFactory's ProgramProxy and
 * ContentProxy build this service through ApiFactory.create and run it through ServiceCalls.
 */
package o;

import com.quavivik.hsrating.model.RateAbility;
import com.quavivik.ralnotor.api.series.model.SeriesAllVideoVo;
import com.quavivik.ralnotor.business.group.object.GroupStatBaseInfo;
import com.quavivik.ralnotor.content.object.BannerInfoVO;
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramChatMsgInfoVo;
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo;
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramRecommendListVo;
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramSimpleInfoVo;
import com.quavivik.ralnotor.content.ui.content.vo.ChatMsgVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.model.business.RatingCreateVo;
import com.quavivik.ralnotor.model.business.RatingTagVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The course page's calls to the app's server.
 */
public interface ProgramService {

    /** The programs of a group (of the user's groups when groupId is 0 or below), as their details. */
    @GET("api/program/list")
    Observable<BaseResponseSingleData<java.util.List<ProgramDetailVo>>> getGroupPrograms(@Query("groupId") long groupId,
                                                                                         @Query("userId") long userId);

    /**
     * One program's full detail; the group and user ids go along as query parameters with the
     * video id.
     */
    @GET("api/program/detail")
    Observable<BaseResponseSingleData<ProgramDetailVo>> getProgramDetail(@Query("videoId") long videoId, @Query("groupId") long groupId,
                                                                         @Query("userId") long userId);

    /**
     * Comes before getChatMessages, which needs the address that this answer carries.
     */
    @GET("api/program/chatlog")
    Observable<BaseResponseSingleData<ProgramChatMsgInfoVo>> getChatLogInfo(@Query("videoId") long videoId);

    /** The messages of a chat log, at the address its info gives. */
    @GET
    Observable<ChatMsgVo> getChatMessages(@Url String url);

    /**
     * A smaller answer than getProgramDetail, asked for by the video id alone.
     */
    @GET("api/program/simple")
    Observable<BaseResponseSingleData<ProgramSimpleInfoVo>> getSimpleInfo(@Query("videoId") long videoId);

    /**
     * The group's stats, the same GroupStatBaseInfo type that GroupInfoEvent carries to the page.
     */
    @GET("api/program/group")
    Observable<BaseResponseSingleData<GroupStatBaseInfo>> getGroupInfo(@Query("groupId") long groupId, @Query("userId") long userId);

    /**
     * Every video of the series for the user, the SeriesAllVideoVo type that SeriesVideosEvent
     * carries.
     */
    @GET("api/series/videos")
    Observable<BaseResponseSingleData<SeriesAllVideoVo>> getSeriesVideos(@Query("seriesId") long seriesId, @Query("userId") long userId);

    /**
     * teacherId is an int while the other ids are longs; the answer is the RatingVo that
     * EvaluateEventVo holds.
     */
    @GET("api/program/rating")
    Observable<BaseResponseSingleData<RatingVo>> getRating(@Query("groupId") long groupId, @Query("videoId") long videoId,
                                                           @Query("teacherId") int teacherId, @Query("userId") long userId);

    /**
     * Takes no parameters, so its answer depends on nothing the caller passes.
     */
    @GET("api/rating/tags")
    Observable<BaseResponseSingleData<RatingTagVo>> getRatingTags();

    /**
     * The answer is the ProgramRecommendListVo type that RecommendEvent carries.
     */
    @GET("api/program/recommend")
    Observable<BaseResponseSingleData<ProgramRecommendListVo>> getRecommends(@Query("videoId") long videoId);

    @GET("api/program/banner")
    Observable<BaseResponseSingleData<BannerInfoVO>> getBannerInfo(@Query("groupId") long groupId);

    /**
     * A form POST with ticket, userId and videoId in the body, and videoId goes as a string here;
     * ProgramProxy.increasePlayCount calls it.
     */
    @FormUrlEncoded
    @POST("api/program/playcount")
    Observable<BaseResponseSingleData<Integer>> increasePlayCount(@Field("ticket") String ticket, @Field("userId") long userId,
                                                                 @Field("videoId") String videoId);

    /** The program after (direction 1) or before (0) a program in its series. */
    @GET("api/program/adjacent")
    Observable<BaseResponseSingleData<ProgramInfoVo>> getAdjacentProgram(@Query("userSign") String userSign, @Query("videoId") long videoId,
                                                                        @Query("seriesId") String seriesId, @Query("direction") int direction);

    /**
     * A form POST of the video and user ids; the Integer answer reaches the caller as the server
     * gives it.
     */
    @FormUrlEncoded
    @POST("api/program/reserve")
    Observable<BaseResponseSingleData<Integer>> reserve(@Field("videoId") long videoId, @Field("userId") long userId);

    /**
     * A form POST of the ids with the stars and the comment; the answer is the RatingCreateVo the
     * server returns, and videoId goes as a string here.
     */
    @FormUrlEncoded
    @POST("api/program/rating")
    Observable<BaseResponseSingleData<RatingCreateVo>> createRating(@Field("userId") long userId, @Field("videoId") String videoId,
                                                                    @Field("stars") int stars, @Field("comment") String comment);

    /**
     * Whether and how the user may rate the program, as a RateAbility; like createRating, it takes
     * videoId as a string.
     */
    @GET("api/rating/ability")
    Observable<BaseResponseSingleData<RateAbility>> getRatingAbility(@Query("userId") long userId, @Query("videoId") String videoId);
}
