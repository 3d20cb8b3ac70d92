/*
 * Checks the discussion list of group 42, opened with the GROUP_ID extra against
 * discuss_seed.json. It covers the rows and their statuses, live changes pushed through
 * DiscussProxy, and the password dialog shown for a secret discussion. Tests change the server's
 * JSON state under a lock on the state object before they click. They read the result from the
 * list's texts or from which activity is current.
 */
package com.quavivik.ralnotor.module.discuss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.DiscussChangeVo;
import common.DiscussTypeVo;
import o.AccountSdk;
import o.DiscussProxy;
import o.ProxyFactory;
import stub.server.StubServer;

/** A group's discussion list and its password check (discuss_seed.json: group 42, user 1001 of role 4). */
@RunWith(RobolectricTestRunner.class)
public class DiscussListActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/discuss_seed.json"));
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "t1001");
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Opens the list for group 42 and settles until the first seeded discussion's name is shown.
     */
    private AppDriver openList() {
        Bundle extras = new Bundle();
        extras.putLong("GROUP_ID", 42);
        return driver.open(DiscussListActivity.class.getName(), extras).settleUntilShown("口语练习室");
    }

    /**
     * Joins the visible texts with commas, so a whole list can be compared in one string.
     */
    private String texts() {
        return String.join(",", driver.visibleTexts());
    }

    @Test
    public void theListMergesTheGroupsDiscussionsWithTheirActivity() {
        openList();
        // 9 has active info only: it isn't listed; 7 is a voice discussion, 8 not started.
        assertEquals("讨论组,口语练习室,语音讨论中,秘密小组,未开始", texts());
    }

    @Test
    public void theCoresChangesReachTheList() {
        openList();
        DiscussProxy proxy = ProxyFactory.getInstance().getDiscussProxy();
        // A user count of 0 gives discussion 7 the status saying it has no members.
        proxy.notifyUserCount(42, 7, 0);
        driver.settle(100);
        assertTrue("nobody in it", texts().contains("口语练习室,暂无成员"));
        // Traced through the expected list: discussion 7 is renamed and becomes not started (type
        // 0), 8 gets type 2 and shows as in a video discussion, and 10 is added at the end as not
        // started.
        proxy.notifyUserCount(42, 7, 2);
        proxy.notifyType(42, new DiscussTypeVo(8, 2));
        proxy.notifyChange(42, new DiscussChangeVo(10, "新讨论", 2, "x", false));
        proxy.notifyChange(42, new DiscussChangeVo(7, "口语角", 0, "", false));
        driver.settle(100);
        assertEquals("讨论组,口语角,未开始,秘密小组,视频讨论中,新讨论,未开始", texts());
        // A change whose last flag is true removes the discussion. Discussion 8 disappears, while
        // 99, which is not in the list, changes nothing.
        proxy.notifyChange(42, new DiscussChangeVo(8, "", 0, "", true));
        proxy.notifyChange(42, new DiscussChangeVo(99, "", 0, "", true));
        driver.settle(100);
        assertEquals("讨论组,口语角,未开始,新讨论,未开始", texts());
    }

    @Test
    public void aSecretDiscussionAsksItsPasswordBeforeTheRoomOpens() {
        // For user 1001 with role 4, the secret discussion asks for a password. Confirming a blank
        // one shows the prompt to enter it.
        openList().click("秘密小组");
        driver.click("live_discuss_tv_confirm_positive");
        assertTrue("a blank password", texts().contains("请输入密码"));
        // A wrong password shows the error and keeps the list open. The seeded password opens the
        // room for discussion 8.
        driver.type("live_discuss_et_confirm", "wrong").click("live_discuss_tv_confirm_positive").settleUntilShown("密码错误");
        assertTrue(driver.current() instanceof DiscussListActivity);
        driver.type("live_discuss_et_confirm", "abc123").click("live_discuss_tv_confirm_positive").settle(500);
        assertTrue(driver.current() instanceof DiscussActivity);
        assertEquals(8, driver.current().getIntent().getLongExtra(DiscussActivity.KEY_DISCUSS_ID, 0));
    }

    @Test
    public void theCheckOpensForAMemberAndNamesAGoneDiscussion() {
        openList();
        synchronized (driver.getServer().getState()) {
            // With user 1001 added to discussion 8's users, the check lets any password through.
            driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups").getAsJsonObject("42")
                    .getAsJsonObject("discussions").getAsJsonObject("8").getAsJsonArray("users")
                    .add(com.google.gson.JsonParser.parseString("{\"userId\":1001}"));
        }
        driver.click("秘密小组").type("live_discuss_et_confirm", "any").click("live_discuss_tv_confirm_positive").settle(500);
        assertTrue("already in it", driver.current() instanceof DiscussActivity);
        // The room is finished and settled so that openList starts again from a fresh list.
        driver.current().finish();
        driver.settle(100);

        openList();
        synchronized (driver.getServer().getState()) {
            // Once discussion 8 is removed from the state, the check with the right password
            // reports that the discussion does not exist.
            driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups").getAsJsonObject("42")
                    .getAsJsonObject("discussions").remove("8");
        }
        driver.click("秘密小组").type("live_discuss_et_confirm", "abc123").click("live_discuss_tv_confirm_positive")
                .settleUntilShown("讨论组不存在");
    }

    @Test
    public void aPlainMemberOpensASecretOneWithoutTheDialog() {
        synchronized (driver.getServer().getState()) {
            // Setting identity 2 on group 42's first member makes a click on the secret discussion
            // open the room with no dialog.
            driver.getServer().getState().getAsJsonObject("core").getAsJsonObject("groups").getAsJsonObject("42")
                    .getAsJsonArray("members").get(0).getAsJsonObject().addProperty("identity", 2);
        }
        openList().click("秘密小组").settle(500);
        assertFalse(driver.describe().contains("+ dialog"));
        assertTrue(driver.current() instanceof DiscussActivity);
    }
}
