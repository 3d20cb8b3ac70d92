package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import com.ralnotor.kernel.support.ModuleSupport;

@RunWith(RobolectricTestRunner.class)
public class GroupNoticeActivityTest extends GroupScreenTest {

    private String openedBy(String row) {
        driver.click(row);
        Intent next = driver.current().getIntent();
        String name = driver.current().getClass().getSimpleName();
        driver.back();
        return name + (next.hasExtra("extra_detail") ? ":detail" : "");
    }

    @Test
    public void agreesToARequestAndTheServerKeepsIt() {
        open(GroupNoticeActivity.class, null);
        waitFor("李雷 申请加入 英语角");
        driver.click("text_notice_operate");
        driver.settle(500);
        // The newest notice (the invite) is on top: agreeing to it makes the user a member.
        waitFor("进入群");
        assertTrue(core().getAsJsonObject("groups").getAsJsonObject("53").get("members").toString().contains("1001"));
        o.GroupServiceImpl.openObservable(53).filter(result -> result.getNextType() >= 4).timeout(10, java.util.concurrent.TimeUnit.SECONDS).blockingFirst();
        assertTrue("a member", o.GroupPermission.isMember(53));
        assertTrue("not an owner or manager", !o.GroupCacheManager.INSTANCE.isManager(53L) && !o.GroupPermission.isAdmin(53));
    }

    @Test
    public void tapsGoByTypeAndByWhoseNoticeItIs() {
        open(GroupNoticeActivity.class, null);
        waitFor("李雷 申请加入 英语角");
        assertEquals("GroupRequestActivity:detail", openedBy("李雷 申请加入 英语角"));
        assertEquals("GroupInviteActivity:detail", openedBy("赵老师 邀请你加入 数学兴趣小组"));
        // The user's own invite opens the invited user's card (PersonalModule's navigator).
        driver.click("你邀请 李雷 加入 英语角");
        assertEquals("PersonCardActivity", driver.current().getClass().getSimpleName());
        assertEquals(3001, driver.current().getIntent().getIntExtra("key_userId", 0));
        driver.back();
        // The user's own request opens the group: a private one the user isn't in shows its info page.
        driver.click("你申请加入 数学兴趣小组");
        waitFor("群资料");
    }

    @Test
    public void errorOneFailsThePageAndRetryLoadsIt() throws Exception {
        // Without the core's notices the page answers error 1.
        Field core = ModuleSupport.class.getDeclaredField("groupCore");
        core.setAccessible(true);
        Object groups = core.get(null);
        core.set(null, null);
        open(GroupNoticeActivity.class, null);
        waitFor("加载失败，点击重试");
        core.set(null, groups);
        driver.click("加载失败，点击重试");
        waitFor("李雷 申请加入 英语角");
    }
}
