/*
 * Opens MySettingActivity for users seeded in settings_seed.json and checks what it shows, what it
 * asks the server for and what it stores for each user in AccountSession and preferences. setUp
 * signs out first, and each test then signs in its own user through signIn, which the other
 * settings tests also call. settingsOf reads the server's state back after a toggle.
 */
package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.ralnotor.LoadingActivity;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import o.AccountListener;
import o.AccountListenerHub;
import o.AccountSdk;
import o.AccountSession;
import o.ContextHolder;
import stub.server.StubServer;

/** The settings page against the stand-in server seeded from settings_seed.json. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MySettingActivityTest {
    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        AccountSdk.getInstance().logout(app, null);
        driver = new AppDriver(StubServer.fromResource("/settings_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Shared with the other settings tests; user 1001 gets the name user1001 and the token
     * token-1001.
     */
    static void signIn(long userId) {
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(userId, "user" + userId, null, null), "token-" + userId);
    }

    /**
     * Waits 1.5 s so the page's server answers arrive before its texts are read.
     */
    private List<String> openSettings() {
        driver.open(MySettingActivity.class.getName(), null).settle(1500);
        return driver.visibleTexts();
    }

    private JsonObject settingsOf(String userId) {
        return driver.getServer().getState().getAsJsonObject("settings").getAsJsonObject("users").getAsJsonObject(userId);
    }

    @Test
    public void showsAvatarAndSeededReceiveSettingAndTogglesPerUser() {
        signIn(1001);
        List<String> texts = openSettings();
        assertTrue(texts.toString(), texts.contains("我关注的人") && texts.contains("退出登录"));
        // The avatar is asked for with size 0, and the server's receive setting, 2, is cached
        // under ralnotor/message_receive_setting; the read's default of 1 is not what the
        // assertion sees.
        assertTrue(driver.getServer().getCalls().contains("GET /user/head_info?userId=1001&size=0"));
        assertEquals(2, PreferenceHelper.getInstance(app).getInt("ralnotor", "message_receive_setting", 1));

        // Both switches are turned off for user 1001: wifi-only locally, and speaker mode locally
        // and on the server, as voiceEar 0.
        driver.click("image_setting_download_wifi").click("image_setting_speaker_mode").settle(1500);
        assertFalse(AccountSession.getInstance().isWifiOnly(1001));
        assertFalse(driver.current().findViewById(R.id.image_setting_download_wifi).isSelected());
        assertFalse(AccountSession.getInstance().isSpeakerMode(1001));
        assertEquals(0, settingsOf("1001").get("voiceEar").getAsInt());
        // Another user's settings stay as they were.
        assertTrue(AccountSession.getInstance().isWifiOnly(1002) && AccountSession.getInstance().isSpeakerMode(1002));
    }

    @Test
    public void speakerModeRevertsWhenTheServerKeepsAnother() {
        // The server keeps user 1002's mode 1, so turning the speaker off is undone.
        signIn(1002);
        openSettings();
        driver.click("image_setting_speaker_mode").settle(1500);
        assertTrue(AccountSession.getInstance().isSpeakerMode(1002));
    }

    @Test
    public void receiveSettingFallsBackToTheCachedValue() throws Exception {
        signIn(1001);
        // With 1 cached and the server down, the page shows the receive-from-everyone choice taken
        // from the cache.
        PreferenceHelper.getInstance(app).putInt("ralnotor", "message_receive_setting", 1);
        driver.getServer().shutdown();
        assertTrue(openSettings().contains("所有人"));
    }

    @Test
    public void logoutTellsTheAccountListenersAndStartsOver() {
        // A one-element array, so the anonymous listener can record the call through an
        // effectively final local.
        final boolean[] heard = {false};
        AccountListenerHub.getInstance().addAccountListener(new AccountListener(ListenerPriority.LOWEST) {
            @Override
            public void onLogout() {
                heard[0] = true;
            }
        });
        signIn(1001);
        openSettings();
        // The second click confirms the dialog; after it the user is signed out, the listener has
        // heard it and the app is back at LoadingActivity.
        driver.click("退出登录").click("退出");
        assertFalse(AccountSdk.getInstance().isLoggedIn());
        assertTrue(heard[0]);
        assertTrue(driver.current() instanceof LoadingActivity);
    }
}
