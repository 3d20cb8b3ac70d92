/*
 * Starts the whole app for each case against a StubServer built from an inline JSON seed, and
 * follows it through the consent, intro, sign-in, home, upgrade and maintenance screens. The
 * driver helper stores each driver in a field so that tearDown can shut it down. State that the
 * start reads, such as consent, the version flag, sign-in and the config provider, must be set
 * before launch is called. Results are read from the current activity, the visible texts, app
 * singletons and the calls the server recorded.
 */
package com.quavivik.ralnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.framework.automaticupdate.UpgradeActivity;
import com.quavivik.ralnotor.activity.IntroActivityV2;
import com.quavivik.ralnotor.dialog.DialogActivity;
import com.quavivik.ralnotor.module.main.ui.MainActivity;
import com.quavivik.ralnotor.module.main.ui.weidget.CustomTabHost;
import com.quavivik.ralnotor.product.ProductType;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import o.AccountSdk;
import o.AccountSession;
import o.AppConfig;
import o.AppInitializer;
import o.AppVersionStore;
import o.ProxyFactory;
import o.StartupConfigProvider;
import o.SyncManager;
import stub.server.StubServer;

/** The app's start as a user meets it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Shut down by tearDown; it stays null when a test never made a driver, and a test that shuts
     * its driver itself sets it back to null.
     */
    private AppDriver driver;

    private AppDriver driver(String seed) throws Exception {
        // The seed must be a JSON object; "{}" starts the server with empty state.
        JsonObject state = JsonParser.parseString(seed).getAsJsonObject();
        driver = new AppDriver(new StubServer(state));
        return driver;
    }

    @After
    public void tearDown() throws Exception {
        if (driver != null) {
            driver.shutdown();
        }
    }

    /** Consent given before, a signed-in user, and this version started before. */
    private static void returningUser(String sellerCode) {
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AppVersionStore.Companion.setLaunchedCurrentVersion(AppDriver.app(), true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(7, "李雷", null, sellerCode), "t7");
    }

    @Test
    public void firstStartAsksConsentThenIntroThenSignInThenHome() throws Exception {
        // With no earlier consent the first screen offers the agree button, and the app is not
        // launched until it is pressed.
        AppDriver d = driver("{}").launch();
        assertTrue(d.visibleTexts().contains("同意"));
        assertFalse(AppInitializer.getInstance().isLaunched());

        d.click("btn_agree").settle(5000);
        assertTrue("agreeing launches the app", AppInitializer.getInstance().isLaunched());
        assertTrue(d.current() instanceof IntroActivityV2);

        // Closing the intro with a login queued leads through sign-in to home, and the intro is
        // then marked as shown.
        d.click("iv_close").queueLogin(1001, "张三", null).settle(5000);
        assertTrue(AccountSession.getInstance().isIntroShown());
        assertTrue(d.current() instanceof MainActivity);
        assertTrue(d.visibleTexts().containsAll(java.util.Arrays.asList("课程表", "发现", "我的", "下一步")));
    }

    @Test
    public void refusingConsentClosesTheApp() throws Exception {
        // Refusing leaves no activity, and the app never launches.
        AppDriver d = driver("{}").launch().click("btn_refuse");
        assertNull(d.current());
        assertFalse(AppInitializer.getInstance().isLaunched());
    }

    @Test
    public void firstStartOfNewVersionSignsOutAndSignInCanBeLeft() throws Exception {
        // Consent and the intro flag are set here but the version flag is not, so this launch is
        // the first start of the current version.
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AccountSession.getInstance().setIntroShown(true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(7, "李雷", null, null), "t7");
        AppDriver d = driver("{}").launch().settle(5000);
        // Signed out by the new version; the sign-in page was left without signing in.
        assertFalse(AccountSdk.getInstance().isLoggedIn());
        assertNull(d.current());
    }

    @Test
    public void launchImageIsAskedForOnlyForTheCompanyProduct() throws Exception {
        // The user is signed in with seller code S1; under the default product type no
        // launch_image request appears within 500 ms.
        returningUser("S1");
        AppDriver d = driver("{\"launchImages\":{}}").launch();
        d.settle(500);
        assertFalse(d.getServer().getCalls().toString().contains("launch_image"));
        // The first driver is shut down here; the driver(...) call below replaces the field, so
        // tearDown shuts down only the second one.
        d.shutdown();

        // Once the provider reports COMPANY, the launch image is requested with the seller code
        // and token from the earlier sign-in (S1, t7).
        AppConfig.INSTANCE.setConfigProvider(new StartupConfigProvider() {
            @Override
            public ProductType getProductType() {
                return ProductType.COMPANY;
            }
        });
        d = driver("{\"launchImages\":{}}").launch();
        d.settle(500);
        assertTrue(d.getServer().getCalls().toString().contains("GET /app/launch_image?sellerCode=S1&accessToken=t7"));
        // After the launch image step a signed-in user reaches MainActivity.
        d.settle(5000);
        assertTrue("signed in goes straight home", d.current() instanceof MainActivity);
    }

    @Test
    public void appLinkOnTheClipboardIsCapturedOnResumeAndDroppedInTheBackground() throws Exception {
        // The link is put on the clipboard after agreeing, and the settle lets the resume step
        // read it into AccountSession.
        AppDriver d = driver("{}").launch().click("btn_agree");
        android.content.ClipboardManager cm = (android.content.ClipboardManager)
                AppDriver.app().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(android.content.ClipData.newPlainText("", "ralnotor://app/mine"));
        d.settle(5000);
        assertEquals("ralnotor://app/mine", AccountSession.getInstance().getClipboardContent());

        // The field is cleared so that tearDown does not shut the driver down a second time; once
        // the app is gone, the stored clipboard content is empty.
        d.shutdown();
        driver = null;
        assertEquals("", AccountSession.getInstance().getClipboardContent());
    }

    @Test
    public void maintenanceNoticeOpensOnceWhenTheServerStartsMaintaining() throws Exception {
        // A seed with maintaining set to true opens the notice right after consent.
        AppDriver d = driver("{\"app\":{\"maintaining\":true}}").launch().click("btn_agree");
        d.settle(300);
        assertTrue(d.current() instanceof DialogActivity);
        assertTrue(d.visibleTexts().contains("服务器正在维护中，请稍后再试"));

        // The notice is dismissed, then a sync brings the same true value again, and no second
        // notice may open.
        d.click("neutralAction");
        SyncManager.getInstance().sync();
        d.settle(300);
        assertFalse("a repeated true opens no second notice", d.current() instanceof DialogActivity);
    }

    @Test
    public void linkOpensItsTabThroughLoadingAndHomeChecksForUpgrade() throws Exception {
        // The user is signed in with no seller code. The seed offers version_code 99 without a
        // forced upgrade, so the upgrade page has a cancel button.
        returningUser(null);
        String seed = "{\"version\":{\"version_code\":99,\"is_force_upgrade\":false,\"ver\":\"9.0\","
                + "\"title\":\"新版本\",\"desc\":\"更快\",\"txt_confirm\":\"升级\",\"txt_cancel\":\"以后\"}}";
        // Opening the discover link starts at LoadingActivity, and after the settle the upgrade
        // page is on top.
        AppDriver d = driver(seed).openLink("ralnotor://app/discover");
        assertTrue(d.current() instanceof LoadingActivity);
        d.settle(5000);
        assertTrue(d.current() instanceof UpgradeActivity);
        assertTrue(d.visibleTexts().contains("新版本"));

        MainActivity home = (MainActivity) d.click("以后").current();
        // Choosing later leaves home on tab index 1, the tab the link named.
        assertEquals(1, ((CustomTabHost) home.findViewById(R.id.main_tab_host)).getCurrentTab());
    }
}
