/*
 * Runs one course query at a time through TimetableApi and passes the result to the view on the
 * main thread. The fields day and page remember what was last asked and which page was last shown,
 * so LOAD_MORE and loadCourses can continue without the caller giving them again.
 */
package o;

import android.support.v4.app.FragmentActivity;

import com.haibin.calendarview.Calendar;
import com.quavivik.ralnotor.discover.core.common.RefreshStatus;
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Loads the signed-in user's courses of a day, a page at a time. A new query (INIT or a pull)
 * starts again from the first page and drops a load still running; LOAD_MORE asks for the page
 * after the last one shown. Signed out, nothing is asked and the list is empty.
 */
public class TimeTablePresenter implements TimeTableContract.Presenter {
    /**
     * Page size asked of the server on every request.
     */
    static final int PAGE_SIZE = 20;

    private final TimeTableContract.ContractView view;
    private Calendar day;
    /**
     * Last page shown: 0 before any, set to the asked page only on success, so a failed page load
     * asks the same page again.
     */
    private int page;
    private Disposable running;

    public TimeTablePresenter(TimeTableContract.ContractView view) {
        this.view = view;
    }

    @Override
    public void refresh(FragmentActivity activity, Calendar day, final RefreshStatus status, TimetableApi api) {
        if (activity == null) {
            return;
        }
        // A page load while a request runs is ignored rather than queued; a new query cancels the
        // running one and keeps its day for later pages.
        if (status == RefreshStatus.LOAD_MORE) {
            if (running != null && !running.isDisposed()) {
                return;
            }
        } else {
            this.day = day;
            if (running != null) {
                running.dispose();
            }
        }
        if (!AccountSdk.getInstance().isLoggedIn()) {
            page = 0;
            view.showCourses(new ArrayList<CourseInfoVO.CourseItem>(), status, false);
            return;
        }
        if (status == RefreshStatus.INIT) {
            view.showLoading(this.day);
        }
        // Example: after pages 1 and 2 are shown, page is 2 and LOAD_MORE asks for 3; any other
        // status asks for page 1.
        final int nextPage = status == RefreshStatus.LOAD_MORE ? page + 1 : 1;
        running = RequestTransformer.wrap(api.getCourses(AccountSdk.getInstance().getUserId(),
                TimeTableUtils.formatDate(this.day), nextPage, PAGE_SIZE))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<CourseInfoVO>() {
                    @Override
                    public void accept(CourseInfoVO info) {
                        page = nextPage;
                        // A missing item list is shown as an empty one.
                        List<CourseInfoVO.CourseItem> items = info.getItems() == null
                                ? new ArrayList<CourseInfoVO.CourseItem>() : info.getItems();
                        view.showCourses(items, status, info.isHasMore());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger3.e("TimeTablePresenter", "courses failed: " + throwable);
                        view.showLoadFailed(status);
                    }
                });
        AutoDisposeHelper.bind(running, activity);
    }

    @Override
    public void loadCourses(FragmentActivity activity, TimetableApi api) {
        if (running != null && !running.isDisposed()) {
            return;
        }
        // Reloads the stored day from the first page as INIT, so the loading state shows; before
        // any query the day is null, which asks for all days.
        refresh(activity, day, RefreshStatus.INIT, api);
    }
}
