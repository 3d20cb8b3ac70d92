package com.quavivik.ralnotor.group.space.ui.homework;

import static org.junit.Assert.assertTrue;

import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import o.AccountSdk;
import o.ProxyFactory;
import util.ClickUtils;

/** The homework screens' tests, against homework_seed.json (group 61, its assignment 21 and the attachments). */
public abstract class HomeworkScreenTest {
    protected AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(stub.server.StubServer.fromResource("/homework_seed.json"));
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "林晓", null, null), "t1001");
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
        driver.settle(300);
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /** A screen of the app's to start the screens under test from. */
    protected android.app.Activity host() {
        return org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    /** Lets the app run until the screen shows the text (a few seconds at most). */
    protected void waitFor(String text) {
        for (int i = 0; i < 50 && !driver.visibleTexts().contains(text); i++) {
            driver.settle(100);
        }
        assertTrue(driver.describe(), driver.visibleTexts().contains(text));
    }
}
