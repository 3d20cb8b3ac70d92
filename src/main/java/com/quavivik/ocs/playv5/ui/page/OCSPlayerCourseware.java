/*
 * Hosts a swipeable pager of courseware pages and, when the courseware info supplies a laser-pen
 * URL with elements, a whiteboard view added above it. Swipe callbacks from the pager are checked
 * against login state and the per-page forward and backward flags in AppConfig2 before the page
 * changes. Each page selection updates the shared current-page index and PageTracker, and while
 * stepping it either seeks playback to the new page's start time or sends command 1012. The
 * syncEnabled field is shared between setCurrentItem and the page-change listener. setupAdapter
 * should run after setNotifyCommand and setGestureListener, because their values are handed to the
 * adapter only when it is built.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.whiteboard.extra.OffsetRecycleBitmapPool;
import com.quavivik.ralnotor.whiteboard.extra.RecycleBitmapPool;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageInfo;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;
import com.quavivik.ocs.playv5.ui.ele.WhiteBoardView;

import java.util.ArrayList;

import o.AppConfig2;
import o.CommandNotifier;
import o.GestureListener;
import common.LoginPrompter;
import common.PageTracker;
import o.PlaybackController;
import o.ScreenMetrics;
import common.StepNavigator;
import common.UrlDataLoader;
import common.UserSession;

public class OCSPlayerCourseware extends RelativeLayout {
    private OCSViewPager viewPager;
    private Context context;
    private OCSPagerAdapter pagerAdapter;
    private WhiteBoardView whiteBoardView;
    private UrlDataLoader laserpenLoader;
    private CommandNotifier notifyCommand;
    private GestureListener gestureListener;
    private QuestionAlertDialog questionDialog;
    private boolean syncEnabled = true;
    /**
     * One pool is passed both to the pager adapter and to each whiteboard view, and release clears
     * it.
     */
    private RecycleBitmapPool bitmapPool = new OffsetRecycleBitmapPool(2);

    public OCSPlayerCourseware(Context context) {
        this(context, null);
    }

    public OCSPlayerCourseware(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayerCourseware(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both constructors that take a style attribute build the pager here; the one- and
        // two-argument constructors chain into the three-argument one.
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSPlayerCourseware(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        viewPager = new OCSViewPager(this.context, null);

        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnSwipeListener(new OCSViewPager.OnSwipeListener() {
            @Override
            public void onSwipeNext() {
                // The target is clamped to the last page, so a swipe on the last page ends here.
                // Example: current 4 of 5 pages gives 5, clamped to 4, equal to current, so
                // nothing happens. With 0 pages no clamp is applied.
                int nextItem = viewPager.getCurrentItem() + 1;
                int pageCount = viewPager.getAdapter().getCount();
                if (pageCount > 0 && nextItem >= pageCount) {
                    nextItem = pageCount - 1;
                }
                if (viewPager.getCurrentItem() == nextItem) {
                    return;
                }

                // Only forward swipes need a login; backward swipes skip this check.
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginPrompter.showLoginPrompt(getContext());
                    return;
                }

                int currentPage = AppConfig2.getInstance().getCurrentPageIndex();
                // The forward flag is read from the page AppConfig2 records as current, not from
                // the pager's own item.
                PageInfo pageInfo = AppConfig2.getInstance().getPageInfo(currentPage);
                if (pageInfo != null && pageInfo.getPageForwardEnabled()) {
                    // Stepping playback is stopped before a manual page change.
                    if (AppConfig2.getInstance().isStepping()) {
                        PlaybackController.getInstance().stop();
                    }

                    viewPager.setCurrentItem(nextItem);
                }
            }

            @Override
            public void onSwipePrevious() {
                int nextItem = viewPager.getCurrentItem() - 1;
                // A backward swipe on the first page does not move the pager. It advances
                // StepNavigator and sends command 1011, but only when a notifier is set and there
                // is more than one step.
                if (nextItem < 0) {
                    if (notifyCommand != null && StepNavigator.getInstance().getStepCount() > 1) {
                        StepNavigator.getInstance().advanceStep();
                        notifyCommand.sendCommand(1011, null, null);
                    }
                    return;
                }

                int currentPage = AppConfig2.getInstance().getCurrentPageIndex();
                PageInfo pageInfo = AppConfig2.getInstance().getPageInfo(currentPage);
                if (pageInfo != null && pageInfo.getPageBackwardEnabled()) {
                    if (AppConfig2.getInstance().isStepping()) {
                        PlaybackController.getInstance().stop();
                    }

                    viewPager.setCurrentItem(nextItem);
                }
            }
        });

        addView(viewPager);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // The previous page's info must be read before setCurrentPageIndex overwrites the
            // index. It stays null when the pager re-selects the page already recorded, which
            // later routes to the 1012 command.
            OCSPageInfo lastPageInfo = null;
            int lastPagePosition = AppConfig2.getInstance().getCurrentPageIndex();
            if (lastPagePosition != position) {
                lastPageInfo = AppConfig2.getInstance().getOcsPageInfo(lastPagePosition);

                AppConfig2.getInstance().setCurrentPageIndex(position);
                PageTracker.getInstance().trackPage(position);
                // syncEnabled is false only during a setCurrentItem call with isAutoSwitch false.
                // In that case the adapter is given the current playback position as its page
                // time.
                if (!syncEnabled) {
                    pagerAdapter.updateCurrentPageTime(PlaybackController.getInstance().getPlayPosition());
                }
            }

            // Everything below applies only while stepping.
            if (!AppConfig2.getInstance().isStepping()) {
                return;
            }

            // Selecting a locked page stops playback that is running.
            boolean pageLocked = AppConfig2.getInstance().isPageLocked(position);
            if (pageLocked && PlaybackController.getInstance().isPlaying()) {
                PlaybackController.getInstance().stop();
            }

            if (syncEnabled) {
                OCSPageInfo currentPageInfo = AppConfig2.getInstance().getOcsPageInfo(position);
                int startTime = currentPageInfo.startTime;

                // A seek happens only when the new page starts at a time that is neither the
                // previous page's start nor its end. Example: previous page 10..20 and new page
                // starting at 20 counts as continuous, so 1012 is sent with {20} instead. The seek
                // resumes playing only if the page is unlocked and playback is not paused.
                if (lastPageInfo != null && startTime != lastPageInfo.startTime && startTime != lastPageInfo.endTime) {
                    PlaybackController.getInstance().seekTo(startTime, !pageLocked && !PlaybackController.getInstance().isPaused());
                } else if (notifyCommand != null) {
                    notifyCommand.sendCommand(1012, new int[]{startTime}, null);
                }
            }
        }
    };

    /**
     * Treats the switch as automatic only if the caller says so, and always passes sync=true as
     * the pager's second argument.
     */
    public void setCurrentItem(int position, boolean isAutoSwitch) {
        setCurrentItem(position, isAutoSwitch, true);
    }

    public void setCurrentItem(int position, boolean isAutoSwitch, boolean sync) {
        // Positions at or past the page count are ignored, except 0, which is accepted even when
        // the count is 0.
        if (position != 0 && position >= AppConfig2.getInstance().getPageCount()) {
            return;
        }

        if (position != getCurrentItem()) {
            // syncEnabled holds isAutoSwitch only for the duration of viewPager.setCurrentItem,
            // then is restored to true. It therefore affects only page-change callbacks delivered
            // during that call.
            syncEnabled = isAutoSwitch;
            viewPager.setCurrentItem(position, sync);
            syncEnabled = true;
        }
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setNotifyCommand(CommandNotifier notifyCommand) {
        this.notifyCommand = notifyCommand;
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * Any position at or past pageCount wraps to the first page. Example: pageCount 5 and position
     * 5 gives 0; position 3 stays 3.
     */
    public void setCurrentItemWrapped(int position, int pageCount) {
        setCurrentItem(position >= pageCount ? 0 : position, true);
    }

    public void setPlayPosition(long playPosition) {
        if (null == pagerAdapter) {
            return;
        }

        // The long position is narrowed to int before it reaches the adapter.
        pagerAdapter.updateCurrentPageTime((int) playPosition);
    }

    /**
     * The whiteboard draws the given step and copies the current page view's layout attributes.
     * The page view then receives the same step; each part is skipped if its view is absent.
     */
    private void setWhiteBoardStep(int step) {
        if (whiteBoardView != null) {
            whiteBoardView.drawElements(step);

            if (null != pagerAdapter && null != pagerAdapter.getCurrentPageView()) {
                whiteBoardView.setLayoutAttributes(pagerAdapter.getCurrentPageView().getLayoutAttributes());
            }
        }

        if (null != pagerAdapter && null != pagerAdapter.getCurrentPageView()) {
            pagerAdapter.getCurrentPageView().setStep(step);
        }
    }

    private void loadLaserpen() {
        // Nothing is loaded when there is no courseware info or its laser-pen URL is empty.
        if (AppConfig2.getInstance().getCoursewareInfo() == null
                || TextUtils.isEmpty(AppConfig2.getInstance().getCoursewareInfo().getLaserpenUrl())) {
            return;
        }

        laserpenLoader = new UrlDataLoader(AppConfig2.getInstance().getCoursewareInfo().getLaserpenUrl(), true) {
            @Override
            public void onDataLoaded(Object object) {
                super.onDataLoaded(object);

                if (null == object) {
                    return;
                }

                // The loaded object is cast unchecked to a list of whiteboard elements, and an
                // empty list leaves any existing whiteboard in place.
                ArrayList<WbElementInfo> elements = (ArrayList<WbElementInfo>) object;
                if (elements.size() > 0) {
                    // Any earlier whiteboard is detached before the new one is added. addView
                    // appends it last, so it sits above the pager.
                    if (whiteBoardView != null && whiteBoardView.getParent() != null) {
                        ((ViewGroup) whiteBoardView.getParent()).removeView(whiteBoardView);
                    }

                    OCSPlayerCourseware.this.addView(createWhiteBoardView(elements));
                }
            }
        };
        laserpenLoader.load();
    }

    private WhiteBoardView createWhiteBoardView(ArrayList<WbElementInfo> elements) {
        int w = ScreenMetrics.getInstance().getWidth();
        int h = ScreenMetrics.getInstance().getHeight();
        // The whiteboard is sized to the full ScreenMetrics width and height at origin 0,0. It is
        // kept in the field so refresh, release and setWhiteBoardStep can reach it.
        whiteBoardView = new WhiteBoardView(context, elements, 0, 0, w, h, false, true, bitmapPool);
        return whiteBoardView;
    }

    public void refresh() {
        if (null != whiteBoardView) {
            whiteBoardView.onPostLayout();
        }

        if (null != pagerAdapter) {
            // notifyDataSetChanged is posted, so the adapter refresh runs on a later pass of the
            // UI message loop rather than inside this call.
            post(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Teardown order: cancel a laser-pen load still in progress, release and drop the whiteboard,
     * destroy the adapter, then clear the shared bitmap pool. The adapter field itself is not
     * cleared.
     */
    public void release() {
        if (null != laserpenLoader) {
            if (laserpenLoader.isLoading()) {
                laserpenLoader.cancel(true);
            }
        }

        if (null != whiteBoardView) {
            whiteBoardView.release();
            whiteBoardView = null;
        }

        if (null != pagerAdapter) {
            pagerAdapter.destroy();
        }

        if (null != bitmapPool) {
            bitmapPool.clear();
        }
    }

    public void showStartQuestionDialog(OCSItemEntity itemEntity) {
        String msg = "";
        String btnLeft = "";
        String btnRight = "";
        // User role 2 gets the widget message and button labels; every other role gets the
        // start-question texts.
        if (UserSession.getInstance().getUserRole() == 2) {
            msg = getResources().getString(R.string.ocs_widget_msg);
            btnLeft = getResources().getString(R.string.ocs_widget_left);
            btnRight = getResources().getString(R.string.ocs_widget_right);
        } else {
            msg = getResources().getString(R.string.ocs_msg_start_question);
            btnLeft = getResources().getString(R.string.ocs_label_start);
            btnRight = getResources().getString(R.string.ocs_label_continue_study);
        }

        UserSession.getInstance().setQuestionState(0);

        // The dialog is set up only once. The message and buttons are rebound on every call.
        if (null == questionDialog) {
            questionDialog = new QuestionAlertDialog(context);
            questionDialog.setMessageSize(15.0F);
            questionDialog.setCancelable(false);
        }
        questionDialog.setMessage(msg);

        questionDialog.setLeftButton(btnLeft, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionDialog.dismiss();

                // Starting jumps to the page stored in UserSession as an automatic switch, which
                // allows the page-selection seek logic to run.
                int targetPage = UserSession.getInstance().getTargetPage();
                setCurrentItem(targetPage, true);
            }
        });

        questionDialog.setRightButton(btnRight, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionDialog.dismiss();

                // Continuing resumes playback only when no question is pending and playback is not
                // paused.
                if (!AppConfig2.getInstance().isQuestionPending() && !PlaybackController.getInstance().isPaused()) {
                    PlaybackController.getInstance().play();
                }
            }
        });

        questionDialog.show();
    }

    public void setupAdapter() {
        int pageCount = AppConfig2.getInstance().getPageCount();
        // The adapter takes the page count from AppConfig2 at this moment, plus the current
        // notifier and bitmap pool.
        pagerAdapter = new OCSPagerAdapter(context, pageCount, notifyCommand, bitmapPool);
        if (gestureListener != null) {
            pagerAdapter.setGestureListener(gestureListener);
        }

        viewPager.setAdapter(pagerAdapter);
        // Pager swiping follows the swipe-lock flag from AppConfig2 at setup time.
        viewPager.setSwipeEnabled(!AppConfig2.getInstance().isSwipeLocked());

        // The laser-pen load starts only after the adapter exists, so the whiteboard is added
        // above a pager that already has pages.
        loadLaserpen();
    }

    public void onPageChanged(int page) {
        if (null == pagerAdapter) {
            return;
        }

        // Passes the given value to updateCurrentPageTime, the same adapter call that
        // setPlayPosition and onStepChanged use.
        pagerAdapter.updateCurrentPageTime(page);
    }

    public void clearWhiteBoard() {
        if (null != pagerAdapter && null != pagerAdapter.getCurrentPageView()) {
            pagerAdapter.getCurrentPageView().clear();
        }
    }

    public void onStepChanged(int step, int pageIndex) {
        if (null == viewPager) {
            return;
        }

        int currentPageIndex = viewPager.getCurrentItem();
        // Steps are applied to the whiteboard and the adapter only when the pager's current page
        // is not locked.
        if (!AppConfig2.getInstance().isPageLocked(currentPageIndex)) {
            setWhiteBoardStep(step);

            if (null != pagerAdapter) {
                pagerAdapter.updateCurrentPageTime(step);
            }
        }
    }
}
