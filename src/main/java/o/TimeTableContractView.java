/*
 * Turns presenter results into what the timetable screen shows. That means the loading, empty,
 * content and error states of a LoadingStatusLayout, and the end of a pull or page load on a
 * PullRefreshLayout. A first load or pull replaces the adapter's rows, while LOAD_MORE appends
 * them. Each start reported to the optional callback is paired with a stop in loadingDone, the
 * calendar part only when a day was being loaded.
 */
package o;

import android.app.Activity;

import com.haibin.calendarview.Calendar;
import com.quavivik.ralnotor.discover.core.common.RefreshStatus;
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO;
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;

import java.util.List;

/**
 * Shows the timetable's course list: loading, the courses (or the empty view), a failure, and the
 * end of a pull or of a page load. The callback, when given, hears when loading starts and stops.
 */
public class TimeTableContractView implements TimeTableContract.ContractView {
    private final Activity activity;
    private final TimeTableAdapter adapter;
    private final PullRefreshLayout refreshLayout;
    private final LoadingStatusLayout loadingLayout;
    private final TimeTableLoadingCallback callback;
    private TimeTableContract.Presenter presenter;
    /**
     * Set in showLoading when a specific day loads, so loadingDone reports the calendar stop only
     * after a matching start.
     */
    private boolean calendarLoading;

    public TimeTableContractView(Activity activity, TimeTableAdapter adapter, PullRefreshLayout refreshLayout,
                                 LoadingStatusLayout loadingLayout, TimeTableLoadingCallback callback) {
        this.activity = activity;
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
        this.loadingLayout = loadingLayout;
        this.callback = callback;
    }

    @Override
    public void setPresenter(TimeTableContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading(Calendar day) {
        loadingLayout.showLoading();
        if (callback != null) {
            callback.onCourseListLoading(true);
            // A null day means all days, for which the calendar hears nothing.
            calendarLoading = day != null;
            if (calendarLoading) {
                callback.onCalendarLoading(true);
            }
        }
    }

    @Override
    public void showCourses(List<CourseInfoVO.CourseItem> courses, RefreshStatus status, boolean hasMore) {
        // Results reaching a finishing activity are dropped without touching its views.
        if (activity.isFinishing()) {
            return;
        }
        // A page load appends and ends with SUCCESS when hasMore is true, or LOADMORE_ALL_FINISH
        // when it is false.
        if (status == RefreshStatus.LOAD_MORE) {
            adapter.addCourses(courses);
            refreshLayout.loadMoreComplete(hasMore ? PullRefreshLayout.LoadActionResult.SUCCESS
                    : PullRefreshLayout.LoadActionResult.LOADMORE_ALL_FINISH);
        } else {
            adapter.setCourses(courses);
            // Any other status replaces the rows and scrolls back to the top; only a pull has a
            // refresh to complete, and the empty view shows when no course came back.
            refreshLayout.scrollTargetToTop();
            if (status == RefreshStatus.PULL_REFRESH) {
                refreshLayout.refreshComplete(PullRefreshLayout.LoadActionResult.SUCCESS);
            }
            refreshLayout.setHasMoreData(hasMore);
            if (courses.isEmpty()) {
                loadingLayout.showEmpty();
            } else {
                loadingLayout.showContent();
            }
        }
        loadingDone();
    }

    @Override
    public void showLoadFailed(RefreshStatus status) {
        if (activity.isFinishing()) {
            return;
        }
        switch (status) {
            case LOAD_MORE:
                refreshLayout.loadMoreComplete(PullRefreshLayout.LoadActionResult.FAIL);
                break;
            case PULL_REFRESH:
                refreshLayout.refreshComplete(PullRefreshLayout.LoadActionResult.FAIL);
                break;
            // INIT and any other status fail by showing the error state in place of the list.
            default:
                loadingLayout.showError();
                break;
        }
        loadingDone();
    }

    private void loadingDone() {
        if (callback != null) {
            callback.onCourseListLoading(false);
            if (calendarLoading) {
                calendarLoading = false;
                callback.onCalendarLoading(false);
            }
        }
    }
}
