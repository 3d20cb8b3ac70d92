package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;

import o.AccountSdk;
import o.ProxyFactory;
import stub.server.StubServer;

/** The group screens' tests: 张三 (1001) signed in, the app's start run, against group_manage_seed.json. */
public abstract class GroupScreenTest {
    protected AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/group_manage_seed.json"));
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "t1001");
        driver.settle(300);
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    protected AppDriver open(Class<?> screen, Bundle extras) {
        return driver.open(screen.getName(), extras).settle(500);
    }

    /** Lets the app run until the screen shows the text (a few seconds at most). */
    protected void waitFor(String text) {
        for (int i = 0; i < 50 && !driver.visibleTexts().contains(text); i++) {
            driver.settle(100);
        }
        assertTrue(driver.describe(), driver.visibleTexts().contains(text));
    }

    /** Lets the app run until the condition holds (a few seconds at most). */
    protected void waitUntil(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            driver.settle(100);
        }
        assertTrue(driver.describe(), condition.getAsBoolean());
    }

    /** Waits for the count of files uploaded to the server. */
    protected void waitForUploads(int count) {
        waitUntil(() -> driver.getServer().getState().getAsJsonObject("group").has("uploads")
                && driver.getServer().getState().getAsJsonObject("group").getAsJsonArray("uploads").size() == count);
        driver.settle(300);
    }

    protected JsonObject core() {
        return driver.getServer().getState().getAsJsonObject("core");
    }
}
