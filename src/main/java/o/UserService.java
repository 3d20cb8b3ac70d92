package o;

import com.quavivik.ralnotor.business.person.object.IsSellerResVo;
import com.quavivik.ralnotor.business.person.object.PersonFollowCountVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.module.vo.ComposeUserInfo;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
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

    /** Keeps what the user learnt last (the mine tab's last study record). */
    @POST("user/study_record")
    Observable<BaseResponseSingleData<Object>> saveStudyRecord(@Query("userId") long userId, @Body StudyRecordVo record);
}
