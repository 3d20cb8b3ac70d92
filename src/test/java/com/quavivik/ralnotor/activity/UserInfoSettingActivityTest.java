/*
 * Drives the user info page through a stub server seeded from settings_seed.json, checking
 * nickname changes and avatar uploads by the toasts they raise, the page's visible text and the
 * server's stored state. Each test signs a seeded user in, opens the page and acts through the
 * helpers, which wrap the dialog's steps and read back the latest toast.
 */
package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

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

import java.io.File;

import o.AccountSdk;
import o.AvatarPicker;
import o.ContextHolder;
import stub.server.StubServer;

/** The user info page: avatar upload and renaming through the sensitive-word check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoSettingActivityTest {
    private Application app;
    private AppDriver driver;

    /**
     * Signs out before the driver is built, so no account from an earlier test carries into this
     * one.
     */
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
     * Signs the user in before opening, because the page is opened only after the account is set;
     * the 500 ms settle lets it load.
     */
    private void open(long userId) {
        MySettingActivityTest.signIn(userId);
        driver.open(UserInfoSettingActivity.class.getName(), null).settle(500);
    }

    /**
     * Opens the nickname dialog, types, confirms and waits 1500 ms for the reply, then returns the
     * newest toast, so a caller compares one message string with the outcome.
     */
    private String rename(String name) {
        driver.click("item_nick_name").type("input_dialog_edit", name).click("确定").settle(1500);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void renamesAndAnEmptyNameSendsNothing() {
        open(1001);
        assertEquals("昵称修改成功", rename("小林"));
        assertTrue(driver.visibleTexts().contains("小林"));
        assertEquals("小林", driver.getServer().getState().getAsJsonObject("mine").getAsJsonObject("users")
                .getAsJsonObject("1001").getAsJsonObject("userInfo").get("nickName").getAsString());

        // The server's call count before the empty rename shows that the empty name never reaches
        // the server.
        int calls = driver.getServer().getCalls().size();
        assertEquals("请输入昵称", rename(""));
        assertEquals(calls, driver.getServer().getCalls().size());
    }

    @Test
    public void nameFilterAndCheckErrorCodes() throws Exception {
        open(1003);
        driver.click("item_nick_name");
        EditText edit = (EditText) driver.find("input_dialog_edit");
        // The field's filter trims input as it is set. Six CJK characters keep five, and twelve
        // Latin letters keep ten.
        edit.setText("一二三四五六");
        assertEquals("一二三四五", edit.getText().toString());
        edit.setText("abcdefghijkl");
        assertEquals("abcdefghij", edit.getText().toString());
        driver.back();

        // User 1003's seeded state makes the server refuse the rename, and the page shows the
        // muted message.
        assertEquals("你已被禁言，暂时不能修改", rename("小林"));
        driver.back();
        // Signs out before the next user signs in, so the open helper starts from a signed-out
        // account.
        AccountSdk.getInstance().logout(app, null);
        open(1001);
        assertEquals("内容包含敏感词，请修改", rename("大坏蛋"));
        // The dialog stays open after a failure, for another try.
        driver.getServer().shutdown();
        driver.type("input_dialog_edit", "小林").click("确定").settle(1500);
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyAvatarAddressIsAFailureAndAnUploadGoesBack() throws Exception {
        open(1001);
        // A zero-length file queued as the next pick makes the upload fail.
        File empty = new File(app.getCacheDir(), "empty.png");
        assertTrue(empty.createNewFile());
        AvatarPicker.getInstance().setNextPick(empty.getPath());
        driver.click("item_avatar").settle(1500);
        assertEquals("头像上传失败", ShadowToast.getTextOfLatestToast());

        // The second pick queues no file and gets a longer 3000 ms wait. Its page is kept before
        // leaving, so its result can be read after it closes.
        driver.click("item_avatar").settle(3000);
        Activity page = driver.current();
        driver.click("image_back");
        // Going back after an upload sets result code 2 and returns the avatar as a PNG data URL.
        assertEquals(2, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getStringExtra("avatar_url").startsWith("data:image/png;base64,"));
    }
}
