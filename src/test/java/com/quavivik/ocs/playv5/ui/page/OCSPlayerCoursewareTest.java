/*
 * Runs the whole app through AppDriver against a server seeded from courseware_seed.json, opens
 * course 5201 and inspects the courseware view found by its id. Each test reads the page position
 * from the view's current item, and some also read the index held by AppConfig2; the tests expect
 * the two to agree. Pages are turned by playback time passing inside settle, by swipes and by
 * intents sent to OCSPlayerService. A new driver is built for each test and shut down after it.
 */
package com.quavivik.ocs.playv5.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quavivik.ocs.playv5.media.OCSPlayerService;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import o.AccountSdk;
import o.AppConfig2;
import o.AppVersionStore;
import o.PlaybackController;
import o.ProxyFactory;
import o.SeriesNavigator;
import o.ServiceLocator2;
import stub.server.StubServer;

/**
 * A courseware program on the course page: the engine's pages over the recording, turned by the
 * recording, by a swipe and by the player service, forward only for a signed-in user and never
 * past the last page.
 */
@RunWith(RobolectricTestRunner.class)
public class OCSPlayerCoursewareTest {
    private AppDriver driver;

    /**
     * Consent, the version flag and the sign-in are set before launch because the start reads
     * them: StartFlowTest shows that without consent the app stops at the consent page, and that a
     * first start of a version signs the user out.
     */
    @Before
    public void setUp() throws Exception {
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AppVersionStore.Companion.setLaunchedCurrentVersion(AppDriver.app(), true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "token-1001");
        driver = new AppDriver(StubServer.fromResource("/courseware_seed.json"));
        driver.launch().settle(5000);
        // The course is opened from the launched activity, and the 2 s settle lets the course page
        // load before a test looks for the courseware view.
        ServiceLocator2.getInstance().getService(SeriesNavigator.class).openCourse(driver.current(), "5201", 0);
        driver.settle(2000);
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    private OCSPlayerCourseware courseware() {
        return (OCSPlayerCourseware) driver.find("ocs_courseware");
    }

    /**
     * Sends the same action intent the service receives in use, through the application, and waits
     * 200 ms so that the service's handling reaches the view.
     */
    private void pageCommand(String value) {
        AppDriver.app().startService(new Intent(AppDriver.app(), OCSPlayerService.class)
                .putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER").putExtra("VALUE", value));
        driver.settle(200);
    }

    @Test
    public void coursewarePagesFollowTheRecordingAndASwipeMovesTheRecording() {
        assertEquals(0, courseware().getCurrentItem());
        assertTrue(driver.visibleTexts().contains("第1页 问路 Asking the way"));
        assertTrue("the recording plays under the pages", PlaybackController.getInstance().isPlaying());

        // After 10 s of playback the recording is inside the second page (index 1), and the view
        // follows it without any touch.
        driver.settle(10000);
        assertEquals("the recording reached the second page", 1, courseware().getCurrentItem());
        assertEquals(1, AppConfig2.getInstance().getCurrentPageIndex());
        driver.click("播放").settle(500);
        assertTrue("the page's video plays", driver.visibleTexts().contains("暂停"));

        // Swiping from index 1 goes to 2, and the recording seeks to that page's start, which the
        // test expects at 20000 ms.
        driver.swipe("ocs_courseware");
        assertEquals(2, courseware().getCurrentItem());
        assertEquals("the recording goes to the page's start", 20000, PlaybackController.getInstance().getPlayPosition());
    }

    @Test
    public void pagesTurnForwardOnlyWhenSignedInAndBeforeTheLastPage() {
        // While signed out, neither the swipe nor the forward command leaves page 0, and the
        // command shows the sign-in toast; each change of account gets a 2 s settle before the
        // page is tested.
        AccountSdk.getInstance().logout(AppDriver.app(), null);
        driver.settle(2000);
        driver.swipe("ocs_courseware");
        pageCommand("PAGE_FORWARD");
        assertEquals(0, courseware().getCurrentItem());
        assertEquals("登录后才能继续翻页", ShadowToast.getTextOfLatestToast());

        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "token-1001");
        driver.settle(2000);
        pageCommand("PAGE_FORWARD");
        assertEquals(1, courseware().getCurrentItem());
        // From index 1, the first of these three turns reaches the last page (2) and the other two
        // are held there.
        pageCommand("PAGE_FORWARD");
        pageCommand("PAGE_FORWARD");
        driver.swipe("ocs_courseware");
        assertEquals("stays on the last page", 2, courseware().getCurrentItem());
        assertEquals(2, AppConfig2.getInstance().getCurrentPageIndex());
    }
}
