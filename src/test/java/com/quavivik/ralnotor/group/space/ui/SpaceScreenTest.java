/*
 * Base of the group space screen tests. Before each test it builds a fresh AppDriver over a stub
 * server loaded from seed(), marks the privacy agreement as accepted and signs in as 1001; after
 * each test it shuts the driver down. Subclasses may override seed() to load other data, and they
 * use open, waitFor and space() to drive screens and inspect what the server stored.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;

import o.AccountSdk;
import o.ProxyFactory;

/** The group space's tests, against space_seed.json (group 61: 林晓 1001 its owner, 赵敏 1002 a member). */
public abstract class SpaceScreenTest {
    /**
     * A new driver for each test, made in setUp and shut down in tearDown, so no screen or server
     * state carries over between tests.
     */
    protected AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(stub.server.StubServer.fromResource(seed()));
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        signIn(1001, "林晓");
    }

    protected String seed() {
        return "/space_seed.json";
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    protected void signIn(long userId, String name) {
        // The token is "t" followed by the user id, so 1001 signs in with "t1001"; the settle
        // gives the app time to react to the sign-in.
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(userId, name, null, null), "t" + userId);
        driver.settle(300);
    }

    /**
     * Puts one long extra under the key, opens the screen by class name and settles 500 ms before
     * returning the driver for chained calls.
     */
    protected AppDriver open(Class<?> screen, String key, long value) {
        Bundle extras = new Bundle();
        extras.putLong(key, value);
        return driver.open(screen.getName(), extras).settle(500);
    }

    /** Lets the app run until the screen shows the text (a few seconds at most). */
    protected void waitFor(String text) {
        // At most 50 rounds of 100 ms, about five seconds of app time; the assert after the loop
        // uses the driver's description as its message.
        for (int i = 0; i < 50 && !driver.visibleTexts().contains(text); i++) {
            driver.settle(100);
        }
        assertTrue(driver.describe(), driver.visibleTexts().contains(text));
    }

    protected JsonObject space() {
        // The "space" object of the stub server's live state, which tests read to check what the
        // app sent.
        return driver.getServer().getState().getAsJsonObject("space");
    }
}
