/*
 * Attaches a LiveToolPanelView to a bare activity for group 42 and drives it with the core's
 * widget events, posted through AppDriver. Most tests call openGroup first, which reopens group 42
 * so that the seeded timer and quiz reach the panel. They then post start, commit, statistic and
 * close events and read back the panel's child views and texts, its visibility, and whether it
 * swallows a touch. The cases are the sign-in prompt, the percentage shown, widgets closing, a new
 * timer replacing the old one, and an interceptor that keeps the quiz away.
 */
package com.quavivik.ralnotor.live.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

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
 * which 1002 answered). The job itself, in the room, is LiveToolRoomTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveToolPanelViewTest {
    /**
     * A quiz-start payload whose last element, 42, names the group.
     */
    private static final String QUIZ_START = "[1700000000, 120, 100, 1, 1, [], 42]";
    private AppDriver driver;
    private LiveToolPanelView panel;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/live_tool_seed.json"));
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "t1001");
        // A bare Activity with an empty FrameLayout as its content gives the panel a parent away
        // from the real room screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        panel = new LiveToolPanelView(activity);
        // The panel is shown for group 42 before any event is posted; events that name group 43
        // leave it unchanged.
        panel.show(container, 42, 1);
    }

    @After
    public void tearDown() throws Exception {
        panel.detach();
        driver.shutdown();
    }

    /** The room opens the group: the core tells the timer and the quiz that run. */
    private void openGroup() {
        // Closing the group first means the open below starts from a closed group; the 10 s
        // timeout makes a missing emission fail the test instead of hanging it.
        GroupServiceImpl.closeGroup(42, null, false);
        GroupServiceImpl.openObservable(42).take(4).timeout(10, TimeUnit.SECONDS).blockingLast();
        driver.settle(1000);
    }

    private String text(int parent, int id) {
        // Looks the id up inside the given parent, so two widgets can use the same child ids.
        return ((TextView) panel.findViewById(parent).findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return panel.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private boolean blocksTouches() {
        // Sends one ACTION_DOWN at (10, 10); the result is true when some view in the panel
        // consumed it.
        return panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void aSignedOutUserIsAskedToSignIn() throws Exception {
        openGroup();
        // Closes the seeded quiz first, so the start below is a new quiz that arrives after
        // sign-out.
        driver.postEvent(42, "onNewWidgetQuizClose", "[1700000100, [], 42]");
        AccountSdk.getInstance().logout(AppDriver.app(), null);
        driver.postEvent(42, "onNewWidgetQuizStart", QUIZ_START);
        // Signed out, the anonymous prompt shows in place of the answer widget, and the panel
        // itself stays visible.
        assertTrue(shown(R.id.anonymous_quiz_portrait));
        assertFalse(shown(R.id.live_tool_alv_answer));
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void percentIsTruncatedAndAZeroTotalShowsZero() throws Exception {
        openGroup();
        // User 1001 committing option 2 shows as B, with a trailing space after the letter.
        driver.postEvent(42, "onNewWidgetQuizCommit", "[1700000010, 2, 1, [{\"userId\": 1001}], 42]");
        assertEquals("你的答案：B ", text(R.id.live_tool_alv_answer, R.id.live_tool_tv_answer_your));
        driver.postEvent(42, "onNewWidgetQuizCommitStat", "[2, 3, [], 42]");
        // 2 right out of 3 is 66.67%, which is truncated to 66.
        assertEquals("正确率：66%", text(R.id.live_tool_alv_answer, R.id.live_tool_tv_answer_percent));
        // A zero total shows 0 answered and 0% rather than dividing by zero.
        driver.postEvent(42, "onNewWidgetQuizCommitStat", "[0, 0, [], 42]");
        assertEquals("共0人作答", text(R.id.live_tool_alv_answer, R.id.live_tool_tv_answer_all_member));
        assertEquals("正确率：0%", text(R.id.live_tool_alv_answer, R.id.live_tool_tv_answer_percent));
    }

    @Test
    public void widgetsComeAndGoWithTheirOverlayAndOtherGroupsChangeNothing() throws Exception {
        openGroup();
        // Minimising while the quiz sheet is up leaves the big timer where it is.
        panel.findViewById(R.id.timer_minimise).performClick();
        assertTrue("the sheet keeps the timer big", shown(R.id.live_tool_square_timer));

        // Both close events name group 43 as their last element, so nothing changes on group 42's
        // panel.
        driver.postEvent(42, "onNewWidgetQuizClose", "[1700000100, [], 43]");
        driver.postEvent(42, "onNewWidgetTimerClose", "[1700000100, [], 43]");
        assertTrue(shown(R.id.live_tool_alv_answer));
        assertTrue(shown(R.id.live_tool_square_timer));

        driver.postEvent(42, "onNewWidgetQuizClose", "[1700000100, [], 42]");
        assertFalse(shown(R.id.live_tool_alv_answer));
        // With only the big timer left, the panel still consumes touches; once the timer is
        // minimised they pass through.
        assertTrue("the big timer alone still holds the screen", blocksTouches());
        panel.findViewById(R.id.timer_minimise).performClick();
        assertFalse(blocksTouches());

        driver.postEvent(42, "onNewWidgetTimerClose", "[1700000100, [], 42]");
        // Once both widgets are closed, the panel is GONE and consumes nothing.
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(blocksTouches());
    }

    @Test
    public void aNewTimerCancelsTheOld() throws Exception {
        openGroup();
        // The new timer replaces the seeded one: the display drops from the seeded 45 s left to
        // 00:01 and reaches 00:00 within 3 s.
        driver.postEvent(42, "onNewWidgetTimerStart", "[1700000100, 10, 2, [], 42]");
        assertEquals("00:01", text(R.id.live_tool_square_timer, R.id.timer_tv));
        driver.settle(3000);
        assertEquals("00:00", text(R.id.live_tool_square_timer, R.id.timer_tv));
    }

    @Test
    public void theInterceptorKeepsTheQuizAway() throws Exception {
        // An interceptor that always returns true, set before the group opens, hides the quiz
        // while the timer still shows.
        panel.setLiveToolInterceptor(new LiveToolInterceptor() {
            @Override
            public boolean shouldIntercept() {
                return true;
            }
        });
        openGroup();
        assertFalse(shown(R.id.live_tool_alv_answer));
        assertTrue("the timer isn't intercepted", shown(R.id.live_tool_square_timer));
    }
}
