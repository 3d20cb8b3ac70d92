/*
 * Exercises the student's weike detail screen and its study card through AppDriver, against a stub
 * server seeded from a resource. Tests change the server's JSON state in place between opens
 * (finished lessons, subscribers, last lesson) and then reopen the screen. Each test starts with a
 * fresh driver, the user signed out and the tap throttle reset. Assertions read both the visible
 * texts and the server's recorded calls and state.
 */
package com.quavivik.ralnotor.weike.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import common.WeikeStudyHelper;
import o.AccountSdk;
import o.ContextHolder;
import stub.server.StubServer;
import util.ClickUtils;

/** The weike detail and its study card against weike_seed.json (weike 601: twelve lessons, teacher 1002). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeikeInfoForStudentActivityTest {
    /**
     * Replaced in setUp for every test, so server state and call logs never carry over between
     * tests.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        // Taps are throttled by a static clock reading that outlives the test before.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
        // Starts every test signed out; tests that need a user call signIn, and the first test
        // signs in through the queued login instead.
        AccountSdk.getInstance().logout(app, null);
        driver = new AppDriver(StubServer.fromResource("/weike_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Returns the course object held inside the server's state, so adding members to it changes
     * what the stub serves on later requests.
     */
    private JsonObject course() {
        return driver.getServer().getState().getAsJsonObject("weike").getAsJsonObject("courses").getAsJsonObject("601");
    }

    private void signIn() {
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "lin_xiao", null, null), "token-1001");
    }

    /**
     * For example, finished(3) stores ids 60101, 60102 and 60103 under user "1001". Each call
     * replaces the whole "finished" object rather than appending to it.
     */
    private void finished(int count) {
        JsonArray ids = new JsonArray();
        for (int i = 1; i <= count; i++) {
            ids.add(60100 + i);
        }
        JsonObject finished = new JsonObject();
        finished.add("1001", ids);
        course().add("finished", finished);
    }

    /**
     * Waits until the first lesson's title is on screen, then lets the app run 500 ms more so
     * later loads and dialogs can appear.
     */
    private List<String> open() {
        Bundle extras = new Bundle();
        extras.putLong("course_id", 601L);
        driver.open(WeikeInfoForStudentActivity.class.getName(), extras).settleUntilShown("第1课 问候与自我介绍").settle(500);
        return driver.visibleTexts();
    }

    /**
     * Null when no dialog is showing; otherwise the first visible text is taken as the dialog's
     * title.
     */
    private String dialogTitle() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? driver.visibleTexts().get(0) : null;
    }

    @Test
    public void showsTheLessonsLoadsTheSecondPageAndSubscribesAfterSignIn() throws Exception {
        List<String> texts = open();
        assertTrue(texts.contains("旅行英语十二课"));
        assertTrue(texts.contains("第1课 问候与自我介绍"));
        // The lesson list is paged. Scrolling, tapping the show-all row and scrolling again
        // reaches lesson 12, and the server log shows two lesson-list POSTs.
        driver.scrollToEnd("weike_recyclerview").click("查看全部课时").scrollToEnd("weike_recyclerview").settle(1000);
        assertTrue(driver.visibleTexts().contains("第12课 告别与感谢"));
        assertEquals(2, Collections.frequency(driver.getServer().getCalls(), "POST /weike/course/lessons?courseId=601"));

        // While signed out, the first subscribe tap only signs in, so subscribers stays empty. A
        // second tap is needed to subscribe.
        driver.queueLogin(1001, "林晓", null).click("订阅微课").settle(500);
        assertTrue("signed out, subscribing signs in first", AccountSdk.getInstance().isLogin());
        assertEquals(0, course().getAsJsonArray("subscribers").size());
        driver.click("订阅微课").settle(1000);
        assertTrue(driver.visibleTexts().contains("开始学习"));
        assertEquals(1001, course().getAsJsonArray("subscribers").get(0).getAsInt());

        ((android.support.v7.widget.RecyclerView) driver.find("weike_recyclerview")).scrollToPosition(0);
        // Waits between taps so the tap throttle lets each one through.
        driver.settle(600).click("关注").settle(1000);
        assertTrue(driver.visibleTexts().contains("已关注"));
        assertEquals(1002, driver.getServer().getState().getAsJsonObject("mine").getAsJsonObject("users").getAsJsonObject("1001")
                .getAsJsonArray("followedTeachers").get(0).getAsJsonObject().get("userId").getAsInt());
        driver.settle(600).click("btn_share").settle(1000);
        assertEquals("分享微课", dialogTitle());
    }

    @Test
    public void promptsToSubscribeOrJoinTheGroupOncePerFinishedCountMilestone() throws Exception {
        signIn();
        finished(3);
        open();
        driver.settleUntilShown("立即订阅");
        assertEquals("订阅微课", dialogTitle());
        driver.click("以后再说");
        // Dismissing the prompt at three finished lessons stores -3 as the subscribe state, and
        // reopening with the same count shows no prompt.
        assertEquals(-3, WeikeStudyHelper.loadSubscribeState(driver.current(), 1001, 601));
        driver.back();
        open();
        assertEquals("the same count doesn't prompt again", null, dialogTitle());
        driver.back();
        finished(5);
        open();
        assertEquals("not a milestone", null, dialogTitle());
        driver.back();

        // At six finished lessons with the user subscribed, the group is offered instead. Joining
        // stores 6, and after that no later count, such as 10, prompts again.
        finished(6);
        JsonArray subscribers = new JsonArray();
        subscribers.add(1001);
        course().add("subscribers", subscribers);
        open();
        driver.settleUntilShown("加入该群");
        assertEquals("subscribed and not in the group: the group is offered",
                "旅行英语交流群", driver.visibleTexts().get(1));
        driver.click("加入该群");
        assertEquals(6, WeikeStudyHelper.loadSubscribeState(driver.current(), 1001, 601));
        driver.back();
        finished(10);
        open();
        assertEquals("a taken prompt stops them all", null, dialogTitle());
    }

    @Test
    public void actionResumesTheLastLessonOrStartsAtTheFirst() throws Exception {
        signIn();
        JsonArray subscribers = new JsonArray();
        subscribers.add(1001);
        course().add("subscribers", subscribers);
        open();
        driver.click("开始学习").settle(1000);
        assertTrue(driver.current() instanceof WeiKeStudyCardActivity);
        assertTrue(driver.visibleTexts().contains("第1课 问候与自我介绍"));
        driver.back();
        // Two back presses leave the study card and then the detail screen before it is reopened.
        driver.back();

        JsonObject last = new JsonObject();
        last.addProperty("1001", 60105);
        course().add("last", last);
        open();
        driver.click("继续学习：第5课 餐厅点餐").settle(1000);
        assertTrue(driver.visibleTexts().contains("第5课 餐厅点餐"));
    }

    @Test
    public void completingALessonMovesOnAndTheLocalRecordWinsOnReturn() throws Exception {
        signIn();
        JsonArray subscribers = new JsonArray();
        subscribers.add(1001);
        course().add("subscribers", subscribers);
        open();
        // Completing lesson 2 records 60102 as finished on the server and moves the current lesson
        // on to lesson 3.
        driver.click("第2课 点咖啡").settle(1000).click("tv_complete").settle(1000);
        assertEquals(60102, course().getAsJsonObject("finished").getAsJsonArray("1001").get(0).getAsInt());
        driver.back();
        assertTrue("the next lesson is current", driver.visibleTexts().contains("继续学习：第3课 机场问路"));
        driver.back();
        assertEquals(60103, WeikeStudyHelper.loadLocalRecord(RuntimeEnvironment.getApplication(), 601));

        // The server's last lesson is moved back to lesson 1, but the local record of 60103 still
        // decides the button. Across both opens the last-lesson endpoint is called only once.
        course().getAsJsonObject("last").addProperty("1001", 60101);
        assertTrue(open().contains("继续学习：第3课 机场问路"));
        assertEquals("the server's last lesson isn't asked for", 1,
                Collections.frequency(driver.getServer().getCalls(), "GET /weike/course/last_lesson?courseId=601"));
    }

    @Test
    public void aSavedLessonNoLongerInTheCourseLeavesTheButtonFollowingTheSubscription() throws Exception {
        signIn();
        // 60199 is not among the course's lessons, so after subscribing the button shows the plain
        // start label.
        WeikeStudyHelper.saveLocalRecord(RuntimeEnvironment.getApplication(), 601, 60199);
        open();
        driver.click("订阅微课").settle(1000);
        assertTrue(driver.visibleTexts().contains("开始学习"));
    }
}
