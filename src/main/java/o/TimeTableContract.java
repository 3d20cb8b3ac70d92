package o;

import android.support.v4.app.FragmentActivity;

import com.haibin.calendarview.Calendar;
import com.quavivik.ralnotor.discover.core.common.RefreshStatus;
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO;

import java.util.List;

/**
 * The timetable's course list: the presenter loads the courses of a day (or of all days) a page at
 * a time; the view shows them.
 */
public interface TimeTableContract {

    interface ContractView {
        void setPresenter(Presenter presenter);

        /** A new query started: the day (null for all days) whose courses load. */
        void showLoading(Calendar day);

        /** The courses loaded for the given reason; hasMore tells whether another page follows. */
        void showCourses(List<CourseInfoVO.CourseItem> courses, RefreshStatus status, boolean hasMore);

        void showLoadFailed(RefreshStatus status);
    }

    interface Presenter {
        /** Loads the first page of the day's courses (all days when day is null), or the next one. */
        void refresh(FragmentActivity activity, Calendar day, RefreshStatus status, TimetableApi api);

        /** Loads the courses of the day last asked for, unless they are loading now. */
        void loadCourses(FragmentActivity activity, TimetableApi api);
    }
}
