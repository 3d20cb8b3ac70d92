/*
 * Tests group 61's notice list: publishing a notice through the editor and pinning it, the publish
 * entries hidden from member 1002, and the newcomers' notice published from its own entry. Results
 * are read both from the screen and from the stub space's board and notices.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupNoticeListActivityTest extends SpaceScreenTest {

    @Test
    public void publishesANoticeThatTheListShowsAndPinsIt() {
        open(GroupNoticeListActivity.class, "groupId", 61);
        waitFor("本周读书计划");
        // The older activity notice is not in the list before anything is published.
        assertFalse(driver.visibleTexts().contains("旧的活动通知"));
        driver.click("image_notice_add").settle(300);
        driver.type("edit_title_input", "周末线下活动");
        driver.type("visualeditor", "本周六下午两点在图书馆三楼集合，带上书。");
        driver.click("topbar_right_action_view");
        waitFor("置顶到群");
        driver.click("置顶到群").settle(500);
        assertTrue(driver.describe(), driver.visibleTexts().contains("周末线下活动"));
        // Pinning puts the new notice first on group 61's board, with content id 3.
        assertEquals("3", space().getAsJsonObject("board").getAsJsonArray("61").get(0).getAsJsonObject().get("contentId").getAsString());
    }

    @Test
    public void membersWithoutPublishPermissionSeeNoNoticeEntries() {
        // Signed in as member 1002, the add button is gone and the newcomers' entry is absent.
        signIn(1002, "赵敏");
        open(GroupNoticeListActivity.class, "groupId", 61);
        waitFor("本周读书计划");
        assertEquals(View.GONE, driver.current().findViewById(com.quavivik.ralnotor.group.space.R.id.image_notice_add).getVisibility());
        assertFalse(driver.visibleTexts().contains("设置新人公告"));
    }

    @Test
    public void theNewcomersNoticePublishesFromItsEntry() {
        open(GroupNoticeListActivity.class, "groupId", 61);
        waitFor("设置新人公告");
        driver.click("设置新人公告").settle(300);
        driver.type("edit_title_input", "新人须知");
        driver.type("visualeditor", "欢迎新朋友，每周五晚上八点线上读书。");
        driver.click("topbar_right_action_view");
        waitFor("置顶到群");
        // After publishing, the newcomers' notice returns to the list screen rather than opening
        // another one; it is stored first with notice type 1.
        assertTrue(driver.describe(), driver.current() instanceof GroupNoticeListActivity);
        com.google.gson.JsonObject notice = space().getAsJsonObject("notices").getAsJsonArray("61").get(0).getAsJsonObject();
        assertEquals("新人须知", notice.get("noticeTitle").getAsString());
        assertEquals(1, notice.get("noticeType").getAsInt());
    }
}
