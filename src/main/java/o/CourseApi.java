package o;

import com.quavivik.ralnotor.business.content.vo.OCSUserSignResVo;
import com.quavivik.ralnotor.business.content.vo.OCSUserSignVo;
import com.quavivik.ralnotor.content.download.object.course.CourseExpiredTimeVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The course server's calls of the download and subscription pages.
 */
public interface CourseApi {
    /** Until when the user may use each course ({"courseIdList": [...]}). */
    @POST("api/course/expired_time")
    Observable<BaseResponseSingleData<List<CourseExpiredTimeVo>>> getCourseExpiredTime(@Body Map<String, Object> body);

    /** A fresh signature for a course lesson's courseware. */
    @GET("api/course/sign")
    Observable<BaseResponseSingleData<OCSUserSignVo>> getCourseSign(@Query("token") String token, @Query("videoId") long videoId,
                                                                   @Query("coursewareId") long coursewareId, @Query("type") int type,
                                                                   @Query("courseId") long courseId);

    /** A page of the user's subscriptions of a type (1 programs, 2 courses, 3 weikes). */
    @GET("api/subscribe/list")
    Observable<BaseResponseSingleData<SubscribeResponse>> getSubscribeCourses(@Query("token") String token, @Query("userId") long userId,
                                                                           @Query("type") int type, @Query("offset") long offset,
                                                                           @Query("pageSize") int pageSize);

    /** Whether subscriptions of a type have news the user hasn't seen. */
    @GET("api/subscribe/red_dot")
    Observable<BaseResponseSingleData<Boolean>> getRedDotStatus(@Query("token") String token, @Query("userId") long userId,
                                                                @Query("type") int type);

    @POST("api/subscribe/red_dot/read")
    Observable<BaseResponseSingleData<Boolean>> markRedDotRead(@Query("token") String token, @Query("userId") long userId,
                                                               @Query("type") int type);

    /** A fresh signature for a program's courseware. */
    @GET("api/ocs/sign")
    Observable<BaseResponseSingleData<OCSUserSignResVo>> getSign(@Query("token") String token, @Query("videoId") String videoId,
                                                                @Query("ocsId") String ocsId);
}
