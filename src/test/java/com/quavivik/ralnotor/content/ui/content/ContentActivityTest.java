/*
 * Exercises ContentActivity through AppDriver with a StubServer seeded from content_seed.json.
 * setUp signs in but does not launch, so each test calls launch() itself. The open helper starts a
 * course the way the app does, through the SeriesNavigator service from ServiceLocator2, and then
 * returns the visible texts. One test follows a course from the timetable, through playback, to
 * the next course in its series and back. The other test opens a series of ids, each seeded to end
 * in a different mask or error page, and finally switches the emulated network to mobile.
 */
package com.quavivik.ralnotor.content.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavivik.ralnotor.module.main.ui.MainActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupPrepareActivity;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import o.AccountSdk;
import o.AppVersionStore;
import o.PlaybackController;
import o.ProxyFactory;
import o.SeriesNavigator;
import o.ServiceLocator2;
import stub.server.StubServer;

/**
 * The course page, opened from the timetable through the content module's navigator: its detail,
 * chat log and player, its series, and the mask or error page of courses that can't play.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AppVersionStore.Companion.setLaunchedCurrentVersion(AppDriver.app(), true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "token-1001");
        // Nothing is launched here, because open() needs a current activity and each test launches
        // and settles the app first.
        driver = new AppDriver(StubServer.fromResource("/content_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Opens from whatever activity is on top at the time, which can be the course page left by the
     * previous call. It then settles for two seconds and returns every visible text.
     */
    private List<String> open(String contentId) {
        ServiceLocator2.getInstance().getService(SeriesNavigator.class).openCourse(driver.current(), contentId, 0);
        return driver.settle(2000).visibleTexts();
    }

    @Test
    public void timetableCourseOpensThePagePlayingAndMovingAlongItsSeries() throws Exception {
        List<String> today = driver.launch().settle(5000).visibleTexts();
        // Shows that the timetable lists only the seed's courses dated today.
        assertTrue("the seed's courses dated today, not those two days on", today.contains("英语听力第1课") && !today.contains("口语直播预告"));
        driver.click("英语听力第1课").settle(3000);

        List<String> texts = driver.visibleTexts();
        assertTrue(driver.current() instanceof ContentActivity);
        assertTrue(texts.contains("第一课：听懂日常问候。"));
        assertTrue("the chat log up to the video's position", texts.contains("大家好，开始上课"));
        assertTrue(texts.contains("看看课程好物"));
        // After the page opens, the PlaybackController singleton must report playback running.
        assertTrue(PlaybackController.getInstance().isPlaying());

        // cc_control_next is a view id. Tapping it moves to the next course in the series, and the
        // page then shows that course's detail.
        driver.click("cc_control_next").settle(2000);
        assertTrue(driver.visibleTexts().contains("第二课：问路与指路。"));
        driver.back();
        // A single back press reaches MainActivity, so moving to the next course left no extra
        // course page on the stack.
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void coursesThatCannotPlayShowTheirMaskOrErrorPage() throws Exception {
        driver.launch().settle(5000);
        assertTrue(open("5003").contains("距离开课还有"));
        // Id 9999 has to lead to the not-exist page.
        assertTrue(open("9999").contains("课程不存在"));
        assertTrue(open("5106").contains("课程已被删除"));
        assertTrue(open("5102").contains("回顾生成中，点击进群"));
        // All texts are joined into one string because the countdown may be split across several
        // views, and the check only looks for its suffix.
        assertTrue("a blocked review counts down to its start", String.join("", open("5103")).contains("后开课"));
        assertTrue(open("5104").contains("回顾视频已被删除"));
        assertTrue(open("5004").contains("购买后可观看"));
        open("5101");
        // This case is checked by the charge-live layout's view id rather than by any text.
        assertNotNull("a charged live course without permission", driver.find("content_charge_live_llayout"));

        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow reports a connected TYPE_MOBILE network from here to the end of the
        // test, so 5002 shows the mobile-data warning and 5105 is also opened on mobile.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(open("5002").contains("当前为移动网络，继续播放将消耗流量"));

        open("5105");
        assertEquals("a live course with permission opens its group for the live room", GroupPrepareActivity.class, driver.current().getClass());
        // Once the app has moved on to GroupPrepareActivity, no content_mask view is found.
        assertNull(driver.find("content_mask"));
    }
}
