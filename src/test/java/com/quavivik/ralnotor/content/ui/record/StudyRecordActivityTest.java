/*
 * Drives StudyRecordActivity through AppDriver with course_seed.json, after the same launch setup
 * as the other course pages. The tall 360x1200dp screen qualifier leaves room for every seeded
 * row, so all of them can appear in the visible texts. seedRecords replaces the signed-in user's
 * record list in the server state before the page opens, and record builds one entry for that
 * list. The tests check the day groups and their order, what a tap opens for each status and type,
 * and the signed-out case, where records come from the device.
 */
package com.quavivik.ralnotor.content.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quavivik.ralnotor.content.ui.content.ContentActivity;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.module.tgroup.live.GroupPrepareActivity;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;

import java.util.List;

import o.AccountSdk;
import o.AppVersionStore;
import o.ProxyFactory;
import stub.server.StubServer;
import util.ClickUtils;

/**
 * The study record page from the mine tab: the server's records by day (the local ones when signed
 * out), and what a tap on a record opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class StudyRecordActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AppVersionStore.Companion.setLaunchedCurrentVersion(AppDriver.app(), true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "林晓", null, null), "token-1001");
        driver = new AppDriver(StubServer.fromResource("/course_seed.json"));
        // A static field keeps its value from one test to the next in the same JVM, so it is
        // zeroed here before any taps.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
        driver.launch().settle(5000);
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    private void seedRecords(String json) {
        // Stores the array under key "1001", the signed-in user's id. Gson's add replaces any list
        // already there. This must be called before the page opens, because the page reads the
        // records when it loads.
        driver.getServer().getState().getAsJsonObject("course").getAsJsonObject("records").add("1001", JsonParser.parseString(json));
    }

    /**
     * Each row can be found by the name "课" followed by its id. groupId is always 42, and status,
     * type and daysAgo are passed to the server as given.
     */
    private static String record(long id, int daysAgo, int status, int type) {
        return "{\"contentId\":" + id + ",\"contentName\":\"课" + id + "\",\"contentStatus\":" + status + ",\"contentType\":" + type
                + ",\"groupId\":42,\"daysAgo\":" + daysAgo + "}";
    }

    @Test
    public void mineOpensTheRecordsByDayWhoseCourseOpensAndDeletedOneDoesNot() {
        // Reaches the record list through the mine tab, the way a user would.
        driver.click("我的").click("学习记录").click("学习内容");
        List<String> texts = driver.visibleTexts();
        // Compares positions with indexOf, so each day header must come before its records, and
        // the deleted course must fall under the later group.
        assertTrue(texts.toString(), texts.indexOf("今天") < texts.indexOf("英语听力第2课")
                && texts.indexOf("英语听力第1课") < texts.indexOf("三天内") && texts.indexOf("三天内") < texts.indexOf("已删除的课"));
        driver.click("已删除的课");
        // Tapping the deleted course leaves the record page on top.
        assertTrue(driver.current() instanceof StudyRecordActivity);
        driver.click("英语听力第1课").settle(1000);
        assertTrue(driver.current() instanceof ContentActivity);
    }

    @Test
    public void recordsAreGroupedTodayThreeDaysWeekAndEarlier() {
        // The entries are 7, 6, 0, 2 and 3 days old. 0 goes under today and 2 under three days. 3
        // and 6 both go under the week, and 7 goes under earlier. Inside the week group, 课2 comes
        // before 课5, the same order as in the seeded array.
        seedRecords("[" + record(1, 7, 1, 1) + "," + record(2, 6, 1, 1) + "," + record(3, 0, 1, 1) + "," + record(4, 2, 1, 1) + ","
                + record(5, 3, 1, 1) + "]");
        driver.open(StudyRecordActivity.class.getName(), null).settle(1000);
        List<String> texts = driver.visibleTexts();
        // Starts the list at the today header, which drops any text shown above the list.
        List<String> list = texts.subList(texts.indexOf("今天"), texts.size());
        // None of the entries sets any progress, and every row shows 0% studied.
        assertEquals("[今天, 课3, 已学习0%, 三天内, 课4, 已学习0%, 一周内, 课2, 已学习0%, 课5, 已学习0%, 更早, 课1, 已学习0%]", list.toString());
    }

    @Test
    public void aRecordOpensItsGroupWeikeOrCourseByStatusAndType() {
        // The entries pair status and type as 0/1, 1/3, 3/1 and 1/1. The last one uses an id
        // larger than the int maximum of 2147483647.
        seedRecords("[" + record(5001, 0, 0, 1) + "," + record(8, 0, 1, 3) + "," + record(9, 0, 3, 1) + ","
                + record(3000000001L, 0, 1, 1) + "]");
        driver.open(StudyRecordActivity.class.getName(), null).settle(1000);
        driver.click("课9");
        assertTrue("an unavailable content opens nothing", driver.current() instanceof StudyRecordActivity);
        driver.click("课8");
        assertTrue(driver.current() instanceof com.quavivik.ralnotor.weike.ui.WeikeInfoForStudentActivity);
        driver.back();
        driver.click("课3000000001");
        // The id reaches ContentActivity as the string "3000000001", so it was not narrowed to an
        // int on the way.
        assertEquals("a course id past the int range", "3000000001", driver.current().getIntent().getStringExtra(ContentActivity.CONTENT_ID_KEY));
        driver.back();
        driver.click("课5001").settle(1000);
        assertTrue("a live content opens its group", driver.current() instanceof GroupPrepareActivity);
        // Closes the prompt that GroupPrepareActivity shows, before signing out.
        driver.click("我知道了");

        // Signed out, the records are this device's and a live one opens its content itself.
        AccountSdk.getInstance().logout(AppDriver.app(), null);
        // This local record sets only its id and name, and it is saved through the content proxy.
        StudyRecordVo local = new StudyRecordVo();
        local.setContentId(5001);
        local.setContentName("本机记录");
        ProxyFactory.getInstance().getContentProxy().saveLocalRecord(local);
        driver.open(StudyRecordActivity.class.getName(), null).settle(1000);
        // describe() is used as the message so the whole screen is shown if the sign-in hint is
        // missing.
        assertTrue(driver.describe(), driver.visibleTexts().contains("登录后可同步学习记录"));
        driver.click("本机记录").settle(1000);
        assertTrue(driver.current() instanceof ContentActivity);
    }
}
