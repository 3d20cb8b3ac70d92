/*
 * Tests the settings step of publishing an assignment. One test writes an assignment from group
 * 61's zone, relates it to a program and checks what the stub space stores. The other places a
 * published assignment in RichTextOutputHolder under key edit-1 and opens the settings screen to
 * edit it.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssignmentSettingActivityTest extends SpaceScreenTest {

    /**
     * Shared opening for writing an assignment: from group 61's zone it reaches the online editor,
     * fills title and body, and presses the top bar action that moves on to the settings screen.
     */
    private void writeAssignment() {
        open(GroupZoneActivity.class, "groupId", 61);
        driver.click("zone_homework").settle(300);
        driver.click("在线布置作业").settle(300);
        driver.type("edit_title_input", "第三章读书笔记");
        driver.type("visualeditor", "读完第三章后写一篇三百字的读书笔记。");
        driver.click("topbar_right_action_view");
    }

    @Test
    public void publishesTheAssignmentRelatedToAProgram() {
        writeAssignment();
        waitFor("第二章回放");
        // The option of relating no program is listed alongside the programs.
        assertTrue(driver.visibleTexts().contains("不关联课时"));
        driver.click("第二章回放").settle(200);
        driver.click("complete");
        waitFor("发布成功");
        JsonObject assignment = space().getAsJsonObject("articles").getAsJsonArray("61").get(0).getAsJsonObject();
        assertEquals("第三章读书笔记", assignment.get("title").getAsString());
        // The stored source is program 302 with source type 2, the values the chosen program leads
        // to.
        assertEquals(302, assignment.get("sourceId").getAsLong());
        assertEquals(2, assignment.get("sourceType").getAsInt());
    }

    @Test
    public void editingAPublishedAssignmentShowsOnlyItsProgram() {
        com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption option =
                new com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.Builder().setKey("edit-1").build();
        // The content is saved and committed under the option's key edit-1, which get then looks
        // up to attach the assignment's extend data.
        o.RichTextOutputHolder.INSTANCE.saveContent(option, new com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent(1, "t", "c", null));
        o.RichTextOutputHolder.INSTANCE.commit(option);
        o.RichTextOutputHolder.INSTANCE.get("edit-1").setExtendData(new com.quavivik.ralnotor.bridge.router.model.RichTextOutputAssignmentExtendData(
                13, "0", 61, "1", "c", null, "", "t", 2, java.util.Collections.emptyList(),
                com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PUBLIC,
                java.util.Collections.emptyList(),
                com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC,
                0L, null, 1, 1));
        open(GroupZoneActivity.class, "groupId", 61);
        // Opened in edit mode for key edit-1; a published assignment shows the no-program note and
        // not the program list.
        AssignmentSettingActivity.startEdit(driver.current(), "edit-1", true);
        driver.settle(500);
        assertTrue(driver.describe(), driver.visibleTexts().contains("暂未关联课时"));
        assertFalse(driver.visibleTexts().contains("第二章回放"));
    }
}
