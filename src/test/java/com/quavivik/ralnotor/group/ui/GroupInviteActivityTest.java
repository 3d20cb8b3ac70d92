/*
 * Accepts a group invite from a seeded notice. It checks the server's membership record and the
 * group observer's notification, then checks that reopening the same invite shows it as already
 * answered.
 */
package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import o.ProxyFactory;

@RunWith(RobolectricTestRunner.class)
public class GroupInviteActivityTest extends GroupScreenTest {

    @Test
    public void acceptsTheInviteAndJoinsTheGroup() {
        List<Object> joined = new ArrayList<>();
        // Collects each group id that the notify proxy's observable publishes, so the join can be
        // seen announced.
        ProxyFactory.getInstance().getTGroupNotifyProxy().getGroupObservable().addObserver((o, id) -> joined.add(id));
        // Index 1 of user 1001's seeded operations is the invite.
        open(GroupInviteActivity.class, GroupRequestActivityTest.notice(core(), 1));
        waitFor("赵老师 邀请你加入群");
        assertTrue(driver.visibleTexts().contains("群号：53"));
        driver.click("同意");
        waitUntil(() -> !joined.isEmpty());
        assertTrue(driver.describe(), core().getAsJsonObject("groups").getAsJsonObject("53").get("members").toString().contains("1001"));
        assertEquals("[53]", joined.toString());
        // Answered once, the invite can't be answered again.
        open(GroupInviteActivity.class, GroupRequestActivityTest.notice(core(), 1));
        waitFor("已接受邀请");
    }
}
