package o;

import com.quavivik.ralnotor.business.person.object.IsSellerResVo;
import com.quavivik.ralnotor.business.person.object.PersonFollowCountVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.content.ui.record.remote.vo.CourseBrowseRecordVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.module.vo.ComposeUserInfo;

import common.StudyRecordPage;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app server's calls about a user.
 */
public interface UserService {

    /** The user's info for the mine page, composed of several parts. */
    @GET("user/compose_info")
    Observable<BaseResponseSingleData<ComposeUserInfo>> getUserInfo(@Query("userId") long userId);

    /** Whether the user has bound the business of params' businessType. */
    @GET("user/business_state")
    Observable<BaseResponseSingleData<BusinessState>> queryBusinessState(@Query("userId") long userId,
                                                                         @QueryMap Map<String, Integer> params);

    @GET("user/head_info")
    Observable<BaseResponseSingleData<UserHeadInfoVo>> getUserHeadInfo(@Query("userId") long userId, @Query("size") int size);

    @GET("user/follow_count")
    Observable<BaseResponseSingleData<PersonFollowCountVo>> getFollowCount(@Query("userId") long userId);

    @GET("user/followed_teachers")
    Call<BaseResponseSingleData<List<GroupCacheClearer.Teacher>>> getFollowedTeachers(@Query("userId") long userId);

    /** The content the user studied last; an error status when there is none. */
    @GET("user/last_study_record")
    Observable<BaseResponseSingleData<StudyRecordVo>> getLastStudyRecord(@Query("userId") long userId);

    @GET("seller/is_seller")
    Observable<BaseResponseSingleData<IsSellerResVo>> isSeller(@Query("userId") long userId);

    class BusinessState {
        private boolean result;

        public boolean getResult() {
            return result;
        }
    }

    /** Whether the user receives messages from everyone (true) or only from followed users. */
    @GET("user/receive_message")
    Observable<BaseResponseSingleData<Boolean>> getReceiveMessage(@Query("userId") long userId);

    @FormUrlEncoded
    @POST("user/receive_message")
    Observable<BaseResponseSingleData<Boolean>> setReceiveMessage(@Field("userId") long userId, @Field("isAll") boolean isAll);

    /** Sets the speaker mode (1 on, 0 off); answers the mode the user has now. */
    @FormUrlEncoded
    @POST("user/voice_ear")
    Observable<BaseResponseSingleData<Integer>> setVoiceEar(@Field("userId") long userId, @Field("mode") int mode);

    @FormUrlEncoded
    @POST("user/nickname")
    Observable<BaseResponseSingleData<Boolean>> modifyNickName(@Field("userId") long userId, @Field("accessToken") String accessToken,
                                                               @Field("nickName") String nickName);

    /** Uploads the avatar image (base64); answers the new avatar's address. */
    @FormUrlEncoded
    @POST("user/avatar")
    Observable<BaseResponseSingleData<String>> uploadAvatar(@Field("userId") long userId, @Field("fileName") String fileName,
                                                            @Field("data") String data);

    /** Checks the text for sensitive words: status 0 when it passes, 1 when it holds one. */
    @FormUrlEncoded
    @POST("legality/check")
    Observable<BaseResponseSingleData<Integer>> checkSensitiveWords(@Field("userId") long userId, @Field("text") String text,
                                                                    @Field("businessType") int businessType);
    /** Keeps what the user learnt last (the mine tab's last study record). */
    @POST("user/study_record")
    Observable<BaseResponseSingleData<Object>> saveStudyRecord(@Query("userId") long userId, @Body StudyRecordVo record);

    /** A page of what the user studied, newest first. */
    @GET("user/study_records")
    Observable<BaseResponseSingleData<StudyRecordPage>> getStudyRecords(@Query("userId") long userId, @Query("userName") String userName,
                                                                      @Query("offset") int offset, @Query("pageSize") int pageSize);

    @POST("user/study_records/clear")
    Observable<BaseResponseSingleData<Boolean>> clearStudyRecords(@Query("userId") long userId, @Query("userName") String userName);

    /** The courses the user looked at, newest first. */
    @GET("user/course_records")
    Observable<BaseResponseSingleData<List<CourseBrowseRecordVo>>> getCourseRecords(@Query("userId") long userId);

    @POST("user/course_records/clear")
    Observable<BaseResponseSingleData<Boolean>> clearCourseRecords(@Query("userId") long userId);
}
