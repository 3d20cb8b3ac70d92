/*
 * Two short checks against settings_seed.json: a signed-in user reaches the order list from the
 * mine tab, and the protocol page shows the agreement web address and closes on back. setUp signs
 * out first so that each test starts with no user.
 */
package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.ralnotor.module.main.ui.MainActivity;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import o.AccountSdk;
import o.ContextHolder;
import stub.server.StubServer;

/** The order list from the mine grid, and the user protocol's web page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderListAndProtocolTest {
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

    @Test
    public void theMineGridOpensTheOrderList() {
        MySettingActivityTest.signIn(1001);
        // Opens MainActivity on tab index 2; setFlags(0) replaces whatever flags createIntent set.
        driver.start(MainActivity.createIntent(app, 2, null, null).setFlags(0)).settle(1500);
        driver.click("我的订单");
        assertTrue(driver.current() instanceof MyOrderListActivity);
    }

    @Test
    public void theProtocolShowsTheAgreementPage() {
        driver.open(UserProtocolActivity.class.getName(), null).settle(500);
        // The web view's address shows among the visible texts with a web: prefix; the texts are
        // the failure message.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("web:https://pass.example/m/agreement?noTitle=true"));
        driver.click("image_back");
        // Back from the protocol page leaves no activity.
        assertTrue(driver.current() == null);
    }
}
