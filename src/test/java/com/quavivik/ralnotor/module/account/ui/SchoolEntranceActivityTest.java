/*
 * Signs user 1001 in, then, before each test, opens the company list with that token against a
 * stub server seeded from settings_seed.json and taps through to the school entrance. The first
 * test enters an unknown code and then a seeded authorization code, and checks the toast, the
 * school name shown, the result code and the name saved on the server. The second checks the order
 * of the input checks, the no-network message, and how onFailure and onError turn codes into
 * toasts.
 */
package com.quavivik.ralnotor.module.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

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

/** The school entrance, from the company list, against the seeded authorization codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchoolEntranceActivityTest {
    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        // Logging out before signing in drops any user left over from another test.
        AccountSdk.getInstance().logout(app, null);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "lin", null, null), "token-1001");
        driver = new AppDriver(StubServer.fromResource("/settings_seed.json"));
        Bundle extras = new Bundle();
        extras.putString("token", "token-1001");
        // The token extra matches the token the sign-in stored.
        driver.open(CompanyListActivity.class.getName(), extras).click("院校专属入口");
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /** Types the code, then the name (the code field losing focus looks the code up). */
    private void enter(String code, String name) {
        // Typing into edit_name after edit_auth moves focus off the code field, which starts the
        // lookup; the 1.5 s settle lets its answer arrive.
        driver.type("edit_auth", code).type("edit_name", name).settle(1500);
    }

    @Test
    public void findsASeededCodeAndRefusesAnUnknownOne() {
        enter("NOPE", "林晓");
        // An unknown code brings a toast, and no school name is shown.
        assertEquals("授权码不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(driver.visibleTexts().contains("星河大学"));

        enter("SCH2026", "林晓");
        assertTrue(driver.visibleTexts().contains("星河大学"));
        SchoolEntranceActivity page = (SchoolEntranceActivity) driver.current();
        driver.click("text_school_entrance").settle(1500);
        // The entrance finishes with result code 3 and the company list is back on top; the server
        // stores the typed real name as the code's first member.
        assertEquals(3, shadowOf(page).getResultCode());
        assertTrue(driver.current() instanceof CompanyListActivity);
        assertEquals("林晓", driver.getServer().getState().getAsJsonObject("school").getAsJsonObject("codes")
                .getAsJsonObject("SCH2026").getAsJsonArray("members").get(0).getAsJsonObject().get("realName").getAsString());
    }

    @Test
    public void checksCodeThenNameThenNetworkAndTellsFailuresByCode() {
        // The checks run in order, first the code, then the name, then the network, and the first
        // failing one is toasted.
        driver.click("text_school_entrance");
        assertEquals("授权码不能为空", ShadowToast.getTextOfLatestToast());
        driver.type("edit_auth", "SCH2026").click("text_school_entrance");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // A null active network makes the network check fail.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        driver.type("edit_name", "林晓").click("text_school_entrance");
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // No request starts, so the loading overlay stays hidden.
        assertFalse(driver.current().findViewById(R.id.relative_loading_container).isShown());

        SchoolEntranceActivity page = (SchoolEntranceActivity) driver.current();
        // Comparing the toast counts before and after shows that code 9999 shows no toast at all.
        int toasts = ShadowToast.shownToastCount();
        page.onFailure(9999, "quiet");
        driver.settle(100);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // 9001 maps to a fixed retry message, and the given text is ignored.
        page.onFailure(9001, "weak");
        driver.settle(100);
        assertEquals("网络不佳，切换失败，请重试", ShadowToast.getTextOfLatestToast());
        // onError shows the server's message exactly as given.
        page.onError(5, "boom");
        driver.settle(100);
        assertEquals("boom", ShadowToast.getTextOfLatestToast());
    }
}
