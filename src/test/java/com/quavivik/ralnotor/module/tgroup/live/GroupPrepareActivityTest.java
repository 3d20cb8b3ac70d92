package com.quavivik.ralnotor.module.tgroup.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.quavivik.ralnotor.group.ui.content.GroupContentActivity;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeSet;

import o.AccountSdk;
import o.GroupRouter;
import o.GroupServiceImpl;
import o.ProxyFactory;
import o.ServiceLocator2;
import stub.server.StubServer;

/** Opening a group through the group module's router, against the core's stand-in (group_seed.json). */
@RunWith(RobolectricTestRunner.class)
public class GroupPrepareActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/group_seed.json"));
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "t1001");
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /** The screen that opening the group went on to (not declared yet), and its group id. */
    private String open(long groupId) {
        android.app.Activity before = driver.current();
        ServiceLocator2.getInstance().getService(GroupRouter.class).openGroup(AppDriver.app(), groupId);
        // The core answers on an io thread: wait for the page to go on, or to show its error.
        for (int i = 0; i < 100 && driver.notDeclared().isEmpty() && !driver.describe().contains("+ dialog")
                && (driver.current() == before || driver.current() instanceof GroupPrepareActivity); i++) {
            driver.settle(100);
        }
        if (driver.notDeclared().isEmpty() && (driver.current() == before || driver.current() instanceof GroupPrepareActivity)) {
            return null;
        }
        // A screen that is declared by now opened; the others are listed as not declared.
        Intent next = driver.notDeclared().isEmpty() ? driver.current().getIntent() : driver.notDeclared().remove(0);
        Bundle extras = next.getExtras();
        return next.getComponent().getShortClassName() + ":" + extras.get(new TreeSet<>(extras.keySet()).first());
    }

    @Test
    public void eachGroupGoesWhereTheCodeSendsIt() {
        assertEquals(".module.tgroup.live.GroupComponentActivity:42", open(42));
        assertEquals(".group.ui.content.GroupContentActivity:43", open(43));
        assertFalse("the prepare page closes behind it", driver.current() instanceof GroupPrepareActivity);
        // Already open in the core (status 7): the group's info comes from the core by id. Leaving
        // the content page (after its first-open prompt, if shown) closes the group, so it is opened
        // in the core again first.
        for (int i = 0; i < 3 && driver.current() instanceof GroupContentActivity; i++) {
            driver.back();
        }
        GroupServiceImpl.openObservable(43).filter(result -> result.getNextType() >= 4).timeout(10, java.util.concurrent.TimeUnit.SECONDS).blockingFirst();
        assertEquals(".group.ui.content.GroupContentActivity:43", open(43));
    }

    @Test
    public void aPaidGroupsSalesPageIsItsIntro() throws Exception {
        ProxyFactory.getInstance().getGroupProxy().saveLocalGroup(new GroupVo(46, 1, 1));
        open(46);
        String url = driver.current().getIntent().getStringExtra("url");
        try (okhttp3.Response page = o.ApiFactory.client().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertEquals("text/html; charset=utf-8", page.header("Content-Type"));
            assertTrue(page.body().string().contains("<p>德语从零到B1，每周两次直播课。</p>"));
        }
    }

    @Test
    public void openCodesShowWhatTheCodeShows() {
        assertEquals("not a member of a private group", ".group.ui.GroupSettingActivity:44", open(44));
        ProxyFactory.getInstance().getGroupProxy().saveLocalGroup(new GroupVo(46, 1, 1));
        assertEquals("blacklisted in a paid group known locally", ".group.ui.GroupIntroWebActivity:46", open(46));

        assertEquals(null, open(99));
        assertTrue(driver.describe(), driver.visibleTexts().contains("该群不存在或已解散"));
        driver.click("我知道了");
        assertFalse(driver.current() instanceof GroupPrepareActivity);

        driver.open(GroupPrepareActivity.class.getName(), null);
        assertFalse("no group id closes it", driver.current() instanceof GroupPrepareActivity);
    }
}
