/*
 * Declares the course server's endpoints for the download catalogue as a Retrofit service. Each
 * call returns an Observable that carries the server's single-data wrapper around its payload,
 * which the caller subscribes to and unwraps. Paths are relative to the base URL the service is
 * built with.
 */
package o;

import com.quavivik.ralnotor.course.common.remote.model.ocs.OCSItemListVo;
import com.quavivik.ralnotor.course.common.remote.model.ocs.OCSUserSignVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonInfoVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitListVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The course server's calls of the download catalogue: the course, its structure and lessons, and
 * the signatures of the lessons to download.
 */
public interface PagePresenter {
    /**
     * The course id travels as the query parameter courseId, e.g.
     * api/course/detail_student?courseId=42.
     */
    @GET("api/course/detail_student")
    Observable<BaseResponseSingleData<CourseDetailVo>> getCourseDetailForStudent(@Query("courseId") long courseId);

    /**
     * type is sent unchanged as a second query parameter beside courseId.
     */
    @GET("api/course/structs")
    Observable<BaseResponseSingleData<LessonUnitListVo>> getCourseStructs(@Query("courseId") long courseId, @Query("type") int type);

    /** The lessons of the ids ({"lessonIds": [...]}). */
    @POST("api/course/{courseId}/lessons")
    Observable<BaseResponseSingleData<List<LessonInfoVo>>> queryLessonList(@Path("courseId") long courseId, @Body Map<String, Object> params);

    /**
     * The item list object becomes the JSON request body, and the answer is a list of user
     * signature records.
     */
    @POST("api/course/ocs/batch")
    Observable<BaseResponseSingleData<List<OCSUserSignVo>>> batchOcsUser(@Body OCSItemListVo items);
}
