package common;

import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseShareVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.FinishLessonCountVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonSimpleVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitListVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.TeacherInfoVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.model.CommonResultVo;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The weike screens' server calls (WeikeBaseActivity makes one per screen): a weike's detail,
 * units, lessons, teacher and share, and the user's last lesson, finished count and subscription.
 */
public interface PagePresenter {
    @GET("weike/course/detail")
    Observable<BaseResponseSingleData<CourseDetailVo>> getCourseDetail(@Query("courseId") long courseId);

    @GET("weike/course/units")
    Observable<BaseResponseSingleData<LessonUnitListVo>> getLessonUnitList(@Query("courseId") long courseId, @Query("unitType") int unitType);

    /** The lessons of the ids that the body's first unit names. */
    @POST("weike/course/lessons")
    Observable<BaseResponseSingleData<List<LessonSimpleVo>>> getLessons(@Query("courseId") long courseId, @Body LessonUnitListVo units);

    @GET("weike/course/last_lesson")
    Observable<BaseResponseSingleData<LessonSimpleVo>> getLastLesson(@Query("courseId") long courseId);

    @GET("weike/teacher")
    Observable<BaseResponseSingleData<TeacherInfoVo>> getTeacherInfo(@Query("teacherId") int teacherId);

    @GET("weike/course/finish_count")
    Observable<BaseResponseSingleData<FinishLessonCountVo>> getFinishLessonCount(@Query("courseId") long courseId);

    @POST("weike/course/subscribe")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> subscribeCourse(@Query("courseId") long courseId, @Body Map<String, Object> params);

    @POST("weike/course/unsubscribe")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> unsubscribeCourse(@Query("courseId") long courseId, @Body Map<String, Object> params);

    @GET("weike/course/share")
    Observable<BaseResponseSingleData<CourseShareVo>> getCourseShare(@Query("courseId") long courseId, @Query("type") int type);

    /** A lesson by its id (the study card's). */
    @GET("weike/lesson")
    Observable<BaseResponseSingleData<LessonSimpleVo>> getLesson(@Query("lessonId") long lessonId);

    /** Marks the lesson finished for the user. */
    @POST("weike/lesson/complete")
    Observable<BaseResponseSingleData<CommonResultVo<Boolean>>> completeLesson(@Query("lessonId") long lessonId);
}
