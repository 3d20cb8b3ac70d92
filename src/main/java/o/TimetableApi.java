package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The timetable's calls to the app's server.
 */
public interface TimetableApi {

    /** A page (from 1) of the user's courses of a day (yyyy-MM-dd), or of all days when date is null. */
    @GET("api/timetable/courses")
    Observable<BaseResponseSingleData<CourseInfoVO>> getCourses(@Query("userId") long userId, @Query("date") String date,
                                                                @Query("page") int page, @Query("size") int size);

    /** The days (yyyy-MM-dd) of a month (1-12) on which the user has courses. */
    @GET("api/timetable/month")
    Observable<BaseResponseSingleData<List<String>>> getCourseDays(@Query("userId") long userId, @Query("year") int year,
                                                                   @Query("month") int month);
}
