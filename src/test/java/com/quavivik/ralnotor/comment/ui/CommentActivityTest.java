/*
 * Checks the comment editor end to end on the group space screens, using the base test's open,
 * signIn, waitFor and space() helpers against the stub server's space state. Each test reaches the
 * editor from a post or a reply, writes or edits a comment and publishes it. It then asserts the
 * rendered text, the current screen and the stored comment fields, such as objectId, viewStatus,
 * simpleContent and attachInfo.
 */
package com.quavivik.ralnotor.comment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory;
import com.quavivik.ralnotor.richtexteditor.R;
import com.quavivik.ralnotor.group.space.ui.ReplyDetailActivity;
import com.quavivik.ralnotor.group.space.ui.SpaceScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import o.GroupPostNavigator;
import o.ServiceLocator2;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest extends SpaceScreenTest {

    @Test
    public void thePostsCommentEntryPublishesAComment() {
        // Group 61 is opened first, so the post navigator has a current activity to start from.
        open(com.quavivik.ralnotor.group.space.ui.GroupZoneActivity.class, "groupId", 61);
        // Opens post "11", whose page has the add-reply entry.
        ServiceLocator2.getInstance().get(GroupPostNavigator.class).navigate(driver.current(), "11", 0);
        waitFor("欢迎加入读书会");
        driver.click("tv_add_reply").settle(500);
        assertTrue(driver.describe(), driver.current() instanceof CommentActivity);
        driver.type("visualeditor", "第五章的结尾很精彩").click("topbar_right_action_view").settle(500);
        // The new comment shows as author, colon, text, then its reply count, here zero.
        waitFor("林晓：第五章的结尾很精彩（0条回复）");
        // The server stores the new comment under id 22, tied to post 11, with viewStatus 0 when
        // the settings switch is untouched.
        JsonObject comment = space().getAsJsonObject("comments").getAsJsonObject("22");
        assertEquals(11, comment.get("objectId").getAsLong());
        assertEquals(0, comment.get("viewStatus").getAsInt());
    }

    @Test
    public void theAuthorEditsACommentFromItsReplies() {
        // User 1002 is signed in, because comment 21's edit entry is reached from that user's
        // reply view.
        signIn(1002, "赵敏");
        Bundle extras = new Bundle();
        extras.putString("threadId", "11");
        extras.putString("commentId", "21");
        driver.open(ReplyDetailActivity.class.getName(), extras).settle(500);
        waitFor("全部回复 1");
        // The more menu's edit item opens the editor, which loads the comment's current text
        // before it is replaced.
        driver.click("iv_more").settle(300).click("编辑").settle(500);
        assertTrue(driver.describe(), driver.current() instanceof CommentActivity);
        waitFor("我每周都会来，这周读到第五章。");
        driver.type("visualeditor", "这周读完了第六章。").click("topbar_right_action_view").settle(500);
        waitFor("这周读完了第六章。");
        // Publishing an edit returns to the reply detail screen rather than the group zone.
        assertTrue(driver.describe(), driver.current() instanceof ReplyDetailActivity);
        assertTrue(space().getAsJsonObject("comments").getAsJsonObject("21").get("simpleContent").getAsString().contains("这周读完了第六章"));
    }

    @Test
    public void theSettingsSwitchMakesACommentSeenOnlyByThePostsAuthor() {
        open(com.quavivik.ralnotor.group.space.ui.GroupZoneActivity.class, "groupId", 61);
        // Opens the create editor directly for thread 11. The 0 passes no comment id.
        ServiceLocator2.getInstance().get(GroupPostNavigator.class).openCommentEditor(driver.current(),
                RichTextEditorIntentCategory.CREATE_COMMENT, 11, 0);
        driver.settle(500).click("toolbar_settings").settle(200);
        // The switch sits in the toolbar's settings popover, so it is found from the editor's
        // popover root rather than through the driver.
        CheckBox only = ((CommentActivity) driver.current()).editor.getToolbar().getSettingsPopover().getRootContainerView()
                .findViewById(R.id.popover_settings_switch);
        assertEquals("仅楼主可见", only.getText().toString());
        only.performClick();
        driver.type("visualeditor", "只给楼主看").click("topbar_right_action_view").settle(500);
        // A checked switch stores viewStatus 1, against 0 for a comment published without it.
        assertEquals(1, space().getAsJsonObject("comments").getAsJsonObject("22").get("viewStatus").getAsInt());
    }

    @Test
    public void editingACommentTheServerDoesntHoldShowsItsMessage() {
        open(com.quavivik.ralnotor.group.space.ui.GroupZoneActivity.class, "groupId", 61);
        // Comment id 99 is not in the server state, so the editor shows the server's "comment not
        // found" message.
        ServiceLocator2.getInstance().get(GroupPostNavigator.class).openCommentEditor(driver.current(),
                RichTextEditorIntentCategory.EDIT_COMMENT, 11, 99);
        waitFor("comment not found");
    }

    @Test
    public void anAttachmentDeletedInTheEditorLeavesTheCommentAndItsDeletionIsPosted() {
        // The attachment is added to comment 21 before the editor opens, so the editor loads it
        // with the comment.
        com.google.gson.JsonArray files = new com.google.gson.JsonArray();
        files.add(com.google.gson.JsonParser.parseString("{\"fileId\": \"501\", \"fileName\": \"第五章笔记.pdf\", \"fileSize\": 2048}"));
        space().getAsJsonObject("comments").getAsJsonObject("21").add("attachInfo", files);
        java.util.List<Object> deleted = new java.util.ArrayList<>();
        // Each event's list is copied when it arrives, so the record keeps the ids as they were
        // then.
        ServiceLocator2.getInstance().getService(common.EventBusService.class).register("DELETE_ATTACHMENT",
                event -> deleted.add(new java.util.ArrayList<>((java.util.List<?>) event.getData())));
        signIn(1002, "赵敏");
        open(com.quavivik.ralnotor.group.space.ui.GroupZoneActivity.class, "groupId", 61);
        ServiceLocator2.getInstance().get(GroupPostNavigator.class).openCommentEditor(driver.current(),
                RichTextEditorIntentCategory.EDIT_COMMENT, 11, 21);
        waitFor("第五章笔记.pdf");
        // Deleting needs the confirm dialog's right button. The comment is then published without
        // the file.
        driver.click("cc_uikit_iv_attachment_delete").settle(200).click("dialog_right").settle(500);
        driver.click("topbar_right_action_view").settle(500);
        assertTrue(driver.describe(), driver.current() instanceof com.quavivik.ralnotor.group.space.ui.GroupZoneActivity);
        assertEquals(0, space().getAsJsonObject("comments").getAsJsonObject("21").getAsJsonArray("attachInfo").size());
        // Exactly one DELETE_ATTACHMENT event was posted, carrying the single file id 501.
        assertEquals("[[501]]", deleted.toString());
    }
}
