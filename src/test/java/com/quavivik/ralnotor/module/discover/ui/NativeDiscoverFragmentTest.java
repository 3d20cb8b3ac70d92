/*
 * Checks which page the discover tab's embedded web fragment loads, and when the app asks for a
 * rating. The stub server is built inline with user 1001's homepage, and setup signs out and
 * clears the evaluation info. loadedUrl goes from the home activity to the discover fragment and
 * on to its child web fragment, then reads the URL the shadow web view loaded last.
 */
package com.quavivik.ralnotor.module.discover.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.quavivik.browser.view.X5HJWebViewFragment;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.main.ui.AppEvaluationActivity;
import com.quavivik.ralnotor.module.main.ui.MainActivity;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import o.AccountSdk;
import o.MessageSyncHelper;
import o.ProxyFactory;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NativeDiscoverFragmentTest {
    private static final String HOMEPAGE = "https://demo-m.classhost.example/discover";

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // Only optionalInfo for user 1001 is seeded, and it holds that user's homepage.
        driver = new AppDriver(new StubServer(JsonParser.parseString(
                "{\"optionalInfo\": {\"1001\": {\"userId\": 1001, \"homepage\": \"" + HOMEPAGE + "\"}}}").getAsJsonObject()));
        AccountSdk.getInstance().logout(null, null);
        // Clears the evaluation info so that no rating prompt carries over from another test.
        MessageSyncHelper.getInstance().setEvaluationInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    private void signIn() {
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "Name", null, null), "token-1001");
        // The 500 ms settle gives the app time to react to the sign-in.
        driver.settle(500);
    }

    private AppDriver openDiscover() {
        return driver.open(MainActivity.class.getName(), null).click("发现");
    }

    private String loadedUrl() {
        FragmentActivity home = (FragmentActivity) driver.current();
        // The fragment is found by MainActivity's discover tag and the web fragment by its
        // container id; if the tab has not been opened, a lookup comes back null and the next call
        // fails with a NullPointerException.
        NativeDiscoverFragment discover = (NativeDiscoverFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.TAG_DISCOVER);
        X5HJWebViewFragment web = (X5HJWebViewFragment) discover.getChildFragmentManager()
                .findFragmentById(R.id.web_container);
        return shadowOf(web.getWebViewLayout()).getLastLoadedUrl();
    }

    @Test
    public void loadsTheHomepageOfTheSignedInUser() {
        signIn();
        openDiscover();
        assertEquals(HOMEPAGE, loadedUrl());
    }

    @Test
    public void reloadsWithTheNewHomepageOnSignIn() {
        openDiscover();
        // Signed out, the default page loads; signing in then reloads the tab with the user's
        // homepage without reopening it.
        assertEquals("https://www.learning.example", loadedUrl());
        signIn();
        assertEquals(HOMEPAGE, loadedUrl());
    }

    @Test
    public void asksForARatingOnlyOnce() {
        // With evaluation info set, the first session notice opens the rating screen; after
        // evaluation_later, a second notice leaves the home screen in place, so the prompt shows
        // only once.
        MessageSyncHelper.getInstance().setEvaluationInfo(new MessageSyncHelper.EvaluationInfo(false));
        openDiscover();
        ProxyFactory.getInstance().getSessionManager().getObservable().notifyObservers();
        driver.settle(200);
        assertEquals(AppEvaluationActivity.class, driver.current().getClass());
        driver.click("evaluation_later");
        ProxyFactory.getInstance().getSessionManager().getObservable().notifyObservers();
        driver.settle(200);
        assertEquals(MainActivity.class, driver.current().getClass());
    }
}
