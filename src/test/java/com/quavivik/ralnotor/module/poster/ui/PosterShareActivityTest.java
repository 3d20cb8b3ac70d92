/*
 * Tests the poster share page, opened with a group id and a FROM extra. open() polls the private
 * loadStatus field through reflection until the poster is no longer loading or the retry text
 * appears. The first test saves group 42's poster and shares it, then checks that ShareManager
 * recorded one more share whose imageUrl is an existing file. The second test covers three cases:
 * a group with no poster, a poster whose image address cannot be fetched, and a state forced to
 * loaded with no image address.
 */
package com.quavivik.ralnotor.module.poster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import o.AccountSdk;
import o.ContextHolder;
import o.ShareManager;
import stub.server.StubServer;
import util.ClickUtils;

/** The poster's share page: its detail, saving it and sharing it, against weike_seed.json. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosterShareActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        // Taps are throttled by a static clock reading that outlives the test before.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "lin_xiao", null, null), "token-1001");
        driver = new AppDriver(StubServer.fromResource("/weike_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /** Opens the poster's page and waits (real time too) until its image has loaded or failed, or the detail failed. */
    private void open(long groupId) throws Exception {
        Bundle extras = new Bundle();
        extras.putLong("group_id", groupId);
        extras.putString("FROM", "test");
        driver.open(PosterShareActivity.class.getName(), extras);
        // The field is read on every round because the activity changes it as the detail and the
        // image load.
        Field status = PosterShareActivity.class.getDeclaredField("loadStatus");
        status.setAccessible(true);
        // The loop is capped at 50 rounds of a 100 ms settle plus a 20 ms sleep. It stops early
        // once the status leaves LOADING or the retry text is on screen. The sleep gives work that
        // runs in real time a chance to finish between settles.
        for (int i = 0; i < 50 && status.get(driver.current()) == PosterShareActivity.LoadStatus.LOADING
                && !driver.visibleTexts().contains("加载失败，点击重试"); i++) {
            driver.settle(100);
            Thread.sleep(20);
        }
    }

    @Test
    public void savesThePosterAndSharesItToWeChat() throws Exception {
        open(42);
        driver.click("iv_save_photo");
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // The count is taken before the share, so the assertions check for exactly one new entry,
        // and that entry sits at index before.
        int before = ShareManager.getInstance(driver.current()).getShared().size();
        // The 600 ms settle spaces this tap from the save tap, given the tap throttle reset in
        // setUp.
        driver.settle(600).click("iv_wechat_moment");
        assertEquals(before + 1, ShareManager.getInstance(driver.current()).getShared().size());
        assertTrue(new File(ShareManager.getInstance(driver.current()).getShared().get(before).imageUrl).exists());
    }

    @Test
    public void sharingWaitsForTheImageAndNeedsItsAddress() throws Exception {
        open(43);
        // Group 43 has no poster, so the page offers a retry. A share tap then gets the
        // still-loading toast and no share.
        assertTrue("no poster: retry", driver.visibleTexts().contains("加载失败，点击重试"));
        driver.settle(600).click("iv_wechat");
        assertEquals("still loading", "海报加载中，请稍候", ShadowToast.getTextOfLatestToast());

        driver.back();
        // Group 42's image address is set to a local port where the load cannot fetch anything, so
        // opening 42 again ends in the load-failed toast when sharing.
        driver.getServer().getState().getAsJsonObject("poster").getAsJsonArray("groups").get(0).getAsJsonObject()
                .getAsJsonObject("posterInfo").addProperty("posterImgUrl", "http://127.0.0.1:9/none.png");
        driver.back();
        open(42);
        driver.settle(600).click("iv_wechat");
        assertEquals("海报加载失败", ShadowToast.getTextOfLatestToast());

        Field url = PosterShareActivity.class.getDeclaredField("posterImgUrl");
        Field status = PosterShareActivity.class.getDeclaredField("loadStatus");
        url.setAccessible(true);
        status.setAccessible(true);
        // Forcing LOAD_SUCCESS with a null address skips the loading checks and reaches the share
        // path's own check for the address, which answers with the share-failed toast.
        status.set(driver.current(), PosterShareActivity.LoadStatus.LOAD_SUCCESS);
        url.set(driver.current(), null);
        driver.settle(600).click("iv_wechat_moment");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
