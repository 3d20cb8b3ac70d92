package common;

import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentPostPrivacyLinkVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The rating server's calls (its address is the "rating_base_url" setting, else the app server's).
 */
public interface RatingApi {
    /** Whether the user's info page may be opened from the group (businessType 1 homework). */
    @GET("api/rating/user_link")
    Observable<BaseResponseSingleData<AssignmentPostPrivacyLinkVo>> isLinkUserInfo(@Query("groupId") String groupId, @Query("userId") String userId,
                                                                                   @Query("businessType") int businessType);
}
