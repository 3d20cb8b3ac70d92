/*
 * Declares the live room's HTTP endpoints for Retrofit. Each method maps to a GET or POST path.
 * Arguments marked @Query go into the URL query string, and arguments marked @Body become the
 * request body. Every answer arrives wrapped in BaseResponseSingleData inside an RxJava
 * Observable.
 */
package o;

import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizedInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.VideoRewordInfoVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RatingTagVo;
import com.quavivik.ralnotor.model.business.StudyRecordSimpleVo;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The live room's calls to the app's server: the group chat, the live's counts, times and
 * recordings, rewards, ratings and the user's study records.
 */
interface LiveRoomApi {
    /**
     * Hands this interface's class to ApiFactory.create. A call's request goes out only when its
     * Observable is subscribed, and each subscription makes its own request.
     */
    static LiveRoomApi create() {
        return ApiFactory.create(LiveRoomApi.class);
    }

    /** The group chat's messages, oldest first. */
    @GET("live/messages")
    Observable<BaseResponseSingleData<List<MessageVo>>> getMessages(@Query("groupId") long groupId);

    /** Sends a message to the group chat; the answer is the message as the server keeps it. */
    @POST("live/message")
    Observable<BaseResponseSingleData<MessageVo>> sendMessage(@Body MessageVo message);

    /**
     * The group's online count comes back as a single Integer; for example, groupId 42 is sent as
     * live/online?groupId=42.
     */
    @GET("live/online")
    Observable<BaseResponseSingleData<Integer>> getOnlineCount(@Query("groupId") long groupId);

    @GET("live/usable_time")
    Observable<BaseResponseSingleData<GroupLiveUsableTimeVo>> getUsableTime(@Query("groupId") long groupId);

    @GET("live/record")
    Observable<BaseResponseSingleData<TGroupRecordInfo>> getRecordInfo(@Query("groupId") long groupId);

    @GET("live/reward")
    Observable<BaseResponseSingleData<VideoRewordInfoVo>> getVideoReward(@Query("accountId") String accountId,
                                                                        @Query("contentId") String contentId);

    /**
     * Takes no arguments, so every caller sends the same request.
     */
    @GET("live/props")
    Observable<BaseResponseSingleData<List<PropsVo>>> getProps();

    /**
     * The map is serialized as the request body by Retrofit's converter, and the caller chooses
     * the keys. The answer carries the parameters of the pay order.
     */
    @POST("live/order")
    Observable<BaseResponseSingleData<PayOrderParamVo>> requestOrder(@Body Map<String, Object> body);

    /**
     * The answer is a single Boolean for the pair of group and user ids.
     */
    @GET("live/evaluated")
    Observable<BaseResponseSingleData<Boolean>> isEvaluated(@Query("groupId") long groupId, @Query("userId") long userId);

    /**
     * Keyed by the content id string rather than by a group id.
     */
    @GET("live/rating/open")
    Observable<BaseResponseSingleData<Boolean>> isRatingOpen(@Query("contentId") String contentId);

    @GET("live/rating/tags")
    Observable<BaseResponseSingleData<RatingTagVo>> getRatingTags();

    /**
     * The caller chooses the body's keys, as in requestOrder, and the answer is a single String.
     */
    @POST("live/join_request")
    Observable<BaseResponseSingleData<String>> requestJoin(@Body Map<String, Object> body);

    /**
     * Needs both ids, because the authorization info is asked for one user in one group.
     */
    @GET("live/whiteboard/authorized")
    Observable<BaseResponseSingleData<TGroupWBAuthorizedInfo>> getWhiteboardAuthorized(@Query("groupId") long groupId,
                                                                                        @Query("userId") long userId);

    /** Keeps an element the user drew on the group's whiteboard ({groupId, userId, element}). */
    @POST("live/whiteboard/items")
    Observable<BaseResponseSingleData<Object>> addWhiteboardItem(@Body Map<String, Object> body);

    /**
     * The token travels in the query string while the records list is the body, so an empty list
     * still sends a request.
     */
    @POST("live/study_records")
    Observable<BaseResponseSingleData<Boolean>> uploadStudyRecords(@Query("token") String token,
                                                                  @Body List<StudyRecordSimpleVo> records);
}
