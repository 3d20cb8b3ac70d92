/*
 * Opens group 53's info screen through the group navigator. It checks how the screen renders, how
 * the board is replaced, and how the screen reacts to notices sent through the group proxy, acting
 * only on those for its own group.
 */
package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavivik.ralnotor.run.AppDriver;

import o.GroupOpenNavigator;
import o.ProxyFactory;
import o.ServiceLocator2;

@RunWith(RobolectricTestRunner.class)
public class GroupSettingActivityTest extends GroupScreenTest {

    /**
     * Broadcasts a notice of the given type for the group, then lets the app run for 200 ms so the
     * screen can react.
     */
    private void notifyGroup(long groupId, GroupNotifyInfo.NotifyType type) {
        GroupNotifyInfo info = new GroupNotifyInfo();
        info.setGroupId(groupId);
        info.setNotifyType(type);
        ProxyFactory.getInstance().getGroupProxy().notifyGroup(info);
        driver.settle(200);
    }

    @Test
    public void showsTheGroupAndReplacesItsBoard() {
        ServiceLocator2.getInstance().getService(GroupOpenNavigator.class).openGroupInfo(AppDriver.app(), 53, false, null);
        driver.settle(300);
        waitFor("群成员（2）：赵老师、钱同学");
        waitFor("需要群主或管理员验证");
        waitFor("每周一题");
        driver.click("row_board");
        waitFor("更换");
        driver.click("直播回放").click("更换");
        // Waits for the board chooser dialog to close before reading the row again.
        waitUntil(() -> !driver.describe().contains("+ dialog"));
        waitFor("直播回放");
        // The server stores id 72 for the chosen board.
        assertEquals(72, core().getAsJsonObject("groups").getAsJsonObject("53").getAsJsonObject("manage").get("boardId").getAsInt());
    }

    @Test
    public void actsOnlyOnNoticesOfItsGroup() {
        ServiceLocator2.getInstance().getService(GroupOpenNavigator.class).openGroupInfo(AppDriver.app(), 53, false, null);
        driver.settle(300);
        waitFor("群资料");
        notifyGroup(54, GroupNotifyInfo.NotifyType.Finish);
        assertFalse(driver.current().isFinishing());
        // The second member is dropped only on the server, so the shorter list can come only from
        // the reload that the Refresh notice triggers.
        core().getAsJsonObject("groups").getAsJsonObject("53").getAsJsonArray("members").remove(1);
        notifyGroup(53, GroupNotifyInfo.NotifyType.Refresh);
        waitFor("群成员（1）：赵老师");
        notifyGroup(53, GroupNotifyInfo.NotifyType.Finish);
        assertFalse(driver.describe().contains("GroupSettingActivity"));
    }
}
