package common;

import com.quavivik.hsrating.model.RatingUpdateResult;
import com.quavivik.hsrating.model.RatingsResult;
import com.quavivik.ralnotor.evaluate.model.CCRatingInfoVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingItemInfoVo;
import com.quavivik.ralnotor.evaluate.model.CCUserRatingInfoVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentPostPrivacyLinkVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The rating server's calls (its address is the "rating_base_url" setting, else the app server's):
 * a content's totals, the user's rating, pages of its ratings, and sticking, complaining about and
 * replying to a rating; whether a group member's info page may be opened.
 */
public interface RatingApi {
    @GET("api/rating/info")
    Observable<BaseResponseSingleData<CCRatingInfoVo>> getRatingInfo(@Query("businessType") int businessType, @Query("createUserId") int createUserId,
                                                                   @Query("businessId") long businessId, @Query("groupId") Long groupId,
                                                                   @Query("sourceUrl") String sourceUrl, @Query("title") String title);

    @GET("api/rating/user")
    Observable<BaseResponseSingleData<CCUserRatingInfoVo>> getUserRating(@Query("userId") String userId, @Query("businessId") long businessId,
                                                                       @Query("businessType") int businessType);

    /** The first ratings (pageSize of them when paged), those stuck to the top first. */
    @GET("api/rating/items")
    Observable<BaseResponseSingleData<List<CCRatingItemInfoVo>>> getRatingItems(@Query("businessId") long businessId, @Query("businessType") int businessType,
                                                                             @Query("sortByLike") boolean sortByLike,
                                                                             @Query("sortByModifyTime") boolean sortByModifyTime,
                                                                             @Query("pageIndex") int pageIndex, @Query("status") int status,
                                                                             @Query("pageSize") int pageSize, @Query("paged") boolean paged);

    @GET("api/rating/list")
    Observable<BaseResponseSingleData<RatingsResult>> getRatings(@Query("contentId") String contentId, @Query("type") int type,
                                                                 @Query("start") int start, @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("api/rating/stick")
    Observable<BaseResponseSingleData<RatingUpdateResult>> stick(@Field("contentId") String contentId, @Field("userId") String userId,
                                                                 @Field("stick") boolean stick);

    @FormUrlEncoded
    @POST("api/rating/complain")
    Observable<BaseResponseSingleData<RatingUpdateResult>> complain(@Field("contentId") String contentId, @Field("userId") String userId,
                                                                    @Field("content") String content, @Field("complainType") int complainType);

    @FormUrlEncoded
    @POST("api/rating/reply")
    Observable<BaseResponseSingleData<RatingUpdateResult>> reply(@Field("contentId") String contentId, @Field("userId") String userId,
                                                                 @Field("reply") String reply, @Field("replierId") long replierId,
                                                                 @Field("replierName") String replierName);

    /** Whether the user's info page may be opened from the group (businessType 1 homework). */
    @GET("api/rating/user_link")
    Observable<BaseResponseSingleData<AssignmentPostPrivacyLinkVo>> isLinkUserInfo(@Query("groupId") String groupId, @Query("userId") String userId,
                                                                                   @Query("businessType") int businessType);

    /** A thread (an assignment) as its detail shows it; a charged one without its content unless paid. */
    @GET("space/article")
    Observable<BaseResponseSingleData<com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO>> getArticleDetail(
            @Query("businessType") int businessType, @Query("id") long id);

    /** The groups the thread was published in. */
    @GET("space/article/groups")
    Observable<BaseResponseSingleData<List<com.quavivik.ralnotor.group.space.remote.model.vo.ArticleGroupVO>>> getArticleGroups(
            @Query("businessType") int businessType, @Query("id") long id);
}
