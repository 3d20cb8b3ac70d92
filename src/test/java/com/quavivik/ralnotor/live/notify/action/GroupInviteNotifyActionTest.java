/*
 * Feeds core invite events for group 42 through AppDriver and checks when the app opens the group
 * room. Setup seeds the stub server from live_seed.json, records privacy consent and signs in user
 * 1001. The test opens group 42 and waits for its fourth emission before posting any events. An
 * invite naming another user, or one the seed does not allow, leaves the room closed, while the
 * user's own PPT invite opens it.
 */
package com.quavivik.ralnotor.live.notify.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import o.AccountSdk;
import o.GroupServiceImpl;
import o.ProxyFactory;
import stub.server.StubServer;

/** The teacher's invites to present (live_seed.json: the user is invited to the PPT, not the whiteboard). */
@RunWith(RobolectricTestRunner.class)
public class GroupInviteNotifyActionTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/live_seed.json"));
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "t1001");
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    @Test
    public void anInviteOpensTheRoomOnlyOnTheCoresSuccessCodes() throws Exception {
        // Event payload: a leading 1, then the list of users the invite names, here only 1001.
        String self = "[1, [{\"userId\": 1001}]]";
        // Blocks until the group's observable has emitted four times; take then ends the
        // subscription.
        GroupServiceImpl.openObservable(42).take(4).blockingLast();
        driver.postEvent(42, "onAcceptUsePpt", "[1, [{\"userId\": 1002}]]");
        assertFalse("another user's invite", driver.current() instanceof GroupComponentActivity);
        driver.postEvent(42, "onAcceptUseWhiteboard", self);
        // The whiteboard invite names the right user, but the seed grants only the PPT, so the
        // room still stays closed.
        assertFalse("not invited to the whiteboard: the core refuses", driver.current() instanceof GroupComponentActivity);

        driver.postEvent(42, "onAcceptUsePpt", self);
        Intent room = driver.current().getIntent();
        assertEquals(".module.tgroup.live.GroupComponentActivity", room.getComponent().getShortClassName());
        // The room opens with 42 as its subject id and with extra_need_switch_active set; the
        // defaults 0 and false make a missing extra fail the test.
        assertEquals(42L, room.getLongExtra("extra_subject_id", 0));
        assertTrue(room.getBooleanExtra("extra_need_switch_active", false));
    }
}
