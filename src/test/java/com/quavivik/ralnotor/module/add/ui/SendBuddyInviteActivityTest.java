/*
 * Opens the buddy invite screen through GroupScreenTest's helpers, picks the 同学 group, types a
 * message and sends it, then waits for the stub server to record the invite and checks its group
 * id and text.
 */
package com.quavivik.ralnotor.module.add.ui;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.group.ui.GroupScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendBuddyInviteActivityTest extends GroupScreenTest {

    @Test
    public void sendsTheInviteIntoTheChosenGroup() {
        open(SendBuddyInviteActivity.class, null);
        waitFor("我的好友");
        driver.click("rl_divide_group");
        waitFor("选择分组");
        driver.click("同学").click("image_back");
        waitFor("同学");
        driver.type("edit_invite", "我是张三，一起学习吧").click("发送");
        // The send is not immediate, so the test polls until the server's group state has a
        // buddyInvites entry and only then reads the first one.
        waitUntil(() -> driver.getServer().getState().getAsJsonObject("group").has("buddyInvites"));
        JsonObject invite = driver.getServer().getState().getAsJsonObject("group").getAsJsonArray("buddyInvites").get(0).getAsJsonObject();
        // Choosing 同学 stores group id 2 on the invite.
        assertEquals(2, invite.get("groupId").getAsInt());
        assertEquals("我是张三，一起学习吧", invite.get("info").getAsString());
    }
}
