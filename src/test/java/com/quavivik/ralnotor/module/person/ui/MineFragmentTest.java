/*
 * Checks the mine tab of MainActivity against a server seeded from mine_seed.json, signed in as
 * different users or signed out. setUp logs the account out and builds a new driver. Each screen
 * test opens the home screen on tab 2, settles 1500 ms, then reads the visible texts and the red
 * dots of grid items. One test also calls the static badge and count formatters directly.
 */
package com.quavivik.ralnotor.module.person.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.main.ui.MainActivity;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;
import java.util.List;

import o.AccountSdk;
import o.DownloadDbHelper;
import o.ContextHolder;
import stub.server.StubServer;

/** The mine tab of the home screen against the stand-in server seeded from mine_seed.json. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineFragmentTest {
    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        AccountSdk.getInstance().logout(app, null);
        driver = new AppDriver(StubServer.fromResource("/mine_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    private List<String> openMineTab() {
        // setFlags(0) drops any flags createIntent set. Tab 2 is opened with both extras null.
        driver.start(MainActivity.createIntent(app, 2, null, null).setFlags(0));
        driver.settle(1500);
        return driver.visibleTexts();
    }

    /**
     * The token is token- followed by the user id.
     */
    private static void signIn(long userId, String name) {
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(userId, name, null, null), "token-" + userId);
    }

    @Test
    public void showsTheSeededUserAndGrid() {
        signIn(1001, "lin");
        List<String> texts = openMineTab();
        for (String shown : new String[]{"林晓", "认证老师", "2", "1.2万", "第3课 分数的加减法", "绑定微信，及时接收上课提醒",
                "学习记录", "我的下载", "我的群组", "我的订单", "优惠券", "3张可用", "我的证书", "活动中心", "意见反馈", "99+"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // With the seed, the activity-centre item is expected to show its red dot and the groups
        // item not to.
        assertTrue(redDotShown("活动中心"));
        assertFalse(redDotShown("我的群组"));
    }

    @Test
    public void aRecreatedHomeKeepsTheTabTheUserChose() {
        signIn(1001, "lin");
        openMineTab();
        // The timetable tab is chosen before recreating, and the recreated home is expected to
        // show it and keep mine hidden.
        driver.click("课程表").settle(1500);
        driver.current().recreate();
        MainActivity home = (MainActivity) driver.settle(500).current();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_MINE).isHidden());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_TIMETABLE).isHidden());
    }

    @Test
    public void countsAndBadgesFollowTheirRules() {
        // Rules of the badge and the follow counts.
        assertEquals("", MineFragment.badgeText(0));
        // badgeText turns 0 into an empty string, passes 5 through, and caps 100 as 99+.
        assertEquals("5", MineFragment.badgeText(5));
        assertEquals("99+", MineFragment.badgeText(100));
        // countText keeps 9999 as it is. It shows 12860 as 1.2 with the ten-thousand unit, and
        // 30000 as 3 with no decimal.
        assertEquals("9999", MineFragment.countText(app, 9999));
        assertEquals("1.2万", MineFragment.countText(app, 12860));
        assertEquals("3万", MineFragment.countText(app, 30000));

        // A bound user with nothing unread and no quantities: no reminder, badge, descriptions or
        // dots; the name falls back to the user name; the downloaded videos are counted from the
        // app's store.
        int[] statuses = {DownloadDbHelper.STATUS_DONE, DownloadDbHelper.STATUS_DOWNLOADING, DownloadDbHelper.STATUS_DONE};
        // Three downloads are saved for user 1002, two done and one still downloading. The tab is
        // expected to report 2 videos, so only finished downloads count.
        for (int i = 0; i < statuses.length; i++) {
            OCSDownloadExtraVo download = new OCSDownloadExtraVo();
            download.setUserId(1002);
            download.setContentId("v" + i);
            download.setStatus(statuses[i]);
            DownloadDbHelper.getInstance().save(download);
        }
        signIn(1002, "zhou");
        List<String> texts = openMineTab();
        assertTrue(texts.toString(), texts.contains("zhou") && texts.contains("7") && texts.contains("2个视频"));
        assertFalse(texts.contains("绑定微信，及时接收上课提醒"));
        assertFalse(texts.contains("认证老师"));
        assertFalse(driver.current().findViewById(R.id.study_record).isShown());
        assertFalse(redDotShown("活动中心"));
    }

    /** Whether the grid item named so shows its red dot. */
    private boolean redDotShown(String itemName) {
        // The red dot is looked up in the parent of the view found by the item's name.
        View item = (View) driver.find(itemName).getParent();
        return item.findViewById(R.id.v_action_red_dot).isShown();
    }

    @Test
    public void signedOutShowsTheLoginHintAndNoUserData() {
        List<String> texts = openMineTab();
        assertTrue(texts.toString(), texts.contains("点击登录"));
        // When signed out, exactly two texts are expected to read 0.
        assertEquals(2, java.util.Collections.frequency(texts, "0"));
        for (String hidden : new String[]{"林晓", "认证老师", "3张可用", "99+", "绑定微信，及时接收上课提醒", "第3课 分数的加减法"}) {
            assertFalse(hidden + " in " + texts, texts.contains(hidden));
        }
        assertEquals(View.GONE, driver.current().findViewById(R.id.teacher_entrance).getVisibility());

        // Tapping the head signs in (the sign-in page's user) and shows that user.
        AccountSdk.getInstance().setNextLogin(new AccountSdk.UserInfo(1001, "lin", null, null), "token-1001");
        // setNextLogin picks the user the sign-in returns. After the avatar tap, user 1001's
        // seeded display name is expected in place of the login hint.
        driver.click("iv_avatar").settle(1500);
        assertTrue(driver.visibleTexts().contains("林晓"));
    }
}
