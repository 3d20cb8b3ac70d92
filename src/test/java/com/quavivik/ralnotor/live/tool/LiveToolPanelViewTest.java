package com.quavivik.ralnotor.live.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.quavivik.ralnotor.run.AppDriver;
import com.quavivik.ralnotor.sale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import common.LiveToolInterceptor;
import o.AccountSdk;
import o.GroupServiceImpl;
import o.ProxyFactory;
import stub.server.StubServer;

/**
 * The live tools' panel as the core's new-widget notices drive it (live_tool_seed.json: group 42
 * holds a running 60 s timer with 45 s left and a single-choice quiz of four options, B right,
 * which 1002 answered).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveToolPanelViewTest {
    private static final String QUIZ_START = "[1700000000, 120, 100, 1, 1, [], 42]";
    private AppDriver driver;
    private LiveToolPanelView panel;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/live_tool_seed.json"));
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "t1001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        panel = new LiveToolPanelView(activity);
        panel.show(container, 42, 1);
    }

    @After
    public void tearDown() throws Exception {
        panel.detach();
        GroupServiceImpl.closeGroup(42, null, false);
        driver.shutdown();
    }

    /** The room opens the group: the core tells the timer that runs. */
    private void openGroup() {
        GroupServiceImpl.openObservable(42).take(4).timeout(10, TimeUnit.SECONDS).blockingLast();
        driver.settle(500);
    }

    private String text(int parent, int id) {
        return ((TextView) panel.findViewById(parent).findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return panel.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private boolean blocksTouches() {
        return panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private void pick(int position) {
        RecyclerView options = panel.findViewById(R.id.live_tool_rv_answer);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        options.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theRunningTimerCountsDownAndMinimisesToTheBar() {
        openGroup();
        assertTrue(shown(R.id.live_tool_square_timer));
        assertEquals("00:44", text(R.id.live_tool_square_timer, R.id.timer_tv));
        assertTrue("the big timer holds the screen", blocksTouches());
        driver.settle(2000);
        assertEquals("00:42", text(R.id.live_tool_square_timer, R.id.timer_tv));

        panel.findViewById(R.id.timer_minimise).performClick();
        assertFalse(shown(R.id.live_tool_square_timer));
        assertTrue(shown(R.id.live_tool_rect_timer));
        assertEquals("00:42", text(R.id.live_tool_rect_timer, R.id.timer_txt));
        assertFalse("the bar lets the room be used", blocksTouches());
    }

    @Test
    public void anAnswerIsKeptByTheServerAndTheTeachersStatisticShowsTruncated() throws Exception {
        openGroup();
        driver.postEvent(42, "onNewWidgetQuizStart", QUIZ_START);
        driver.settle(500);
        assertTrue(shown(R.id.live_tool_alv_answer));
        assertEquals("单选题", text(R.id.live_tool_alv_answer, R.id.live_tool_tv_answer_subtitle));
        assertEquals(4, ((RecyclerView) panel.findViewById(R.id.live_tool_rv_answer)).getAdapter().getItemCount());
        pick(2);
        panel.findViewById(R.id.live_tool_tv_answer_submit).performClick();
        driver.settle(500);

        JsonArray commits = driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups")
                .getAsJsonObject("42").getAsJsonObject("widgets").getAsJsonObject("quiz").getAsJsonArray("commits");
        assertEquals(2, commits.size());
        assertEquals(1001, commits.get(1).getAsJsonObject().get("userId").getAsInt());
        assertEquals("C is the third bit", 4, commits.get(1).getAsJsonObject().get("selectedOption").getAsInt());
        assertEquals("你的答案：C ", text(R.id.live_tool_alv_answer, R.id.live_tool_tv_answer_your));
        assertEquals("正确答案：B ", text(R.id.live_tool_alv_answer, R.id.live_tool_tv_answer_correct));

        driver.postEvent(42, "onNewWidgetQuizCommitStat", "[7, 9, [], 42]");
        assertEquals("共9人作答", text(R.id.live_tool_alv_answer, R.id.live_tool_tv_answer_all_member));
        assertEquals("正确率：77%", text(R.id.live_tool_alv_answer, R.id.live_tool_tv_answer_percent));
    }

    @Test
    public void aSignedOutUserIsAskedToSignIn() throws Exception {
        openGroup();
        AccountSdk.getInstance().logout(AppDriver.app(), null);
        driver.postEvent(42, "onNewWidgetQuizStart", QUIZ_START);
        assertTrue(shown(R.id.anonymous_quiz_portrait));
        assertFalse(shown(R.id.live_tool_alv_answer));
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void percentIsTruncatedAndAZeroTotalShowsZero() throws Exception {
        openGroup();
        driver.postEvent(42, "onNewWidgetQuizStart", QUIZ_START);
        driver.postEvent(42, "onNewWidgetQuizCommit", "[1700000010, 2, 1, [{\"userId\": 1001}], 42]");
        assertEquals("你的答案：B ", text(R.id.live_tool_alv_answer, R.id.live_tool_tv_answer_your));
        driver.postEvent(42, "onNewWidgetQuizCommitStat", "[2, 3, [], 42]");
        assertEquals("正确率：66%", text(R.id.live_tool_alv_answer, R.id.live_tool_tv_answer_percent));
        driver.postEvent(42, "onNewWidgetQuizCommitStat", "[0, 0, [], 42]");
        assertEquals("共0人作答", text(R.id.live_tool_alv_answer, R.id.live_tool_tv_answer_all_member));
        assertEquals("正确率：0%", text(R.id.live_tool_alv_answer, R.id.live_tool_tv_answer_percent));
    }

    @Test
    public void widgetsComeAndGoWithTheirOverlayAndOtherGroupsChangeNothing() throws Exception {
        openGroup();
        driver.postEvent(42, "onNewWidgetQuizStart", QUIZ_START);
        driver.settle(500);
        panel.findViewById(R.id.timer_minimise).performClick();
        assertTrue("the sheet keeps the timer big", shown(R.id.live_tool_square_timer));

        driver.postEvent(42, "onNewWidgetQuizClose", "[1700000100, [], 43]");
        driver.postEvent(42, "onNewWidgetTimerClose", "[1700000100, [], 43]");
        assertTrue(shown(R.id.live_tool_alv_answer));
        assertTrue(shown(R.id.live_tool_square_timer));

        driver.postEvent(42, "onNewWidgetQuizClose", "[1700000100, [], 42]");
        assertFalse(shown(R.id.live_tool_alv_answer));
        assertTrue("the big timer alone still holds the screen", blocksTouches());
        panel.findViewById(R.id.timer_minimise).performClick();
        assertFalse(blocksTouches());

        driver.postEvent(42, "onNewWidgetTimerClose", "[1700000100, [], 42]");
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(blocksTouches());
    }

    @Test
    public void aNewTimerCancelsTheOld() throws Exception {
        openGroup();
        driver.postEvent(42, "onNewWidgetTimerStart", "[1700000100, 10, 2, [], 42]");
        assertEquals("00:01", text(R.id.live_tool_square_timer, R.id.timer_tv));
        driver.settle(3000);
        assertEquals("00:00", text(R.id.live_tool_square_timer, R.id.timer_tv));
    }

    @Test
    public void theInterceptorKeepsTheQuizAway() throws Exception {
        panel.setLiveToolInterceptor(new LiveToolInterceptor() {
            @Override
            public boolean shouldIntercept() {
                return true;
            }
        });
        openGroup();
        driver.postEvent(42, "onNewWidgetQuizStart", QUIZ_START);
        driver.settle(500);
        assertFalse(shown(R.id.live_tool_alv_answer));
        assertTrue("the timer isn't intercepted", shown(R.id.live_tool_square_timer));
    }
}
