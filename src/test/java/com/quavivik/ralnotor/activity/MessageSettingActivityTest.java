/*
 * Signs in user 1002 through MySettingActivityTest.signIn, opens settings and then the
 * receive-message page from there, and checks the row's mark, the server's stored value and the
 * result sent back to settings. In the second half the server is shut down, so the next choice
 * fails and must leave the earlier mark in place.
 */
package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import o.AccountSdk;
import o.ContextHolder;
import stub.server.StubServer;

/** The receive-message choice is kept only once the server takes it, and goes back to settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageSettingActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        AccountSdk.getInstance().logout(app, null);
        driver = new AppDriver(StubServer.fromResource("/settings_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * True while the tick on the followed-people row is on screen.
     */
    private boolean focusMarked() {
        return driver.current().findViewById(R.id.iv_my_focus_select).isShown();
    }

    @Test
    public void choiceIsKeptOnlyWhenTheServerTakesIt() throws Exception {
        MySettingActivityTest.signIn(1002);
        driver.open(MySettingActivity.class.getName(), null).settle(1500);
        // User 1002 is seeded to receive from everyone, so settings shows that choice first.
        assertTrue(driver.visibleTexts().contains("所有人"));

        driver.click("item_receive_message").click("rl_setting_my_focus").settle(1500);
        assertTrue(focusMarked());
        // Once the server takes the choice, it stores receiveAll as false for user 1002.
        assertFalse(driver.getServer().getState().getAsJsonObject("settings").getAsJsonObject("users")
                .getAsJsonObject("1002").get("receiveAll").getAsBoolean());
        Activity page = driver.current();
        driver.back();
        // Back returns result code 4 to settings, which then shows the new choice.
        assertEquals(4, shadowOf(page).getResultCode());
        assertTrue(driver.visibleTexts().contains("我关注的人"));

        driver.click("item_receive_message");
        assertTrue(focusMarked());
        // With the server down the choice is refused: a toast appears and the mark stays on the
        // followed-people row.
        driver.getServer().shutdown();
        driver.click("rl_setting_all_person").settle(1500);
        assertEquals("设置失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(focusMarked());
    }
}
