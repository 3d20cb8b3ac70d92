/*
 * Robolectric tests of the post editor (TopicActivity) opened from group 61's zone: publishing a
 * post, recovering a crash draft, waiting for uploads, the nine-image limit, editing an
 * assignment's attachments and recording a voice. Each test drives the UI through the inherited
 * AppDriver and then checks both the screen and what the stub server's "space" state holds.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.richtext.business.base.vo.MediaInfoVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest extends SpaceScreenTest {

    @Test
    public void aPostWrittenInTheEditorIsStoredAndTheZoneListsIt() {
        open(GroupZoneActivity.class, "groupId", 61);
        // Waiting for an existing seeded post makes sure the zone list has loaded before the post
        // button is used.
        waitFor("[帖子] 第三章读后感");
        driver.click("zone_post").settle(300);
        driver.type("edit_title_input", "第四章讨论");
        driver.type("visualeditor", "这一章的结尾大家怎么看？欢迎留言讨论。");
        driver.click("topbar_right_action_view");
        waitFor("[帖子] 第四章讨论");
        // Posts are kept per group under "articles", keyed by the group id as a string; index 0 is
        // the post just written, so a new post comes first.
        JsonObject post = space().getAsJsonObject("articles").getAsJsonArray("61").get(0).getAsJsonObject();
        assertEquals("第四章讨论", post.get("title").getAsString());
        assertTrue(post.get("isSync").getAsBoolean());
    }

    @Test
    public void aDraftLeftByACrashOpensInTheNewPost() throws Exception {
        // The draft is named "editor_crash_" followed by the group id and is written to the app's
        // files directory before the editor opens, so the editor finds it at start.
        java.io.File draft = new java.io.File(com.quavivik.ralnotor.run.AppDriver.app().getFilesDir(), "editor_crash_61.json");
        java.nio.file.Files.write(draft.toPath(),
                "{\"id\":0,\"title\":\"第四章草稿\",\"contentHtml\":\"<p>还没写完</p>\"}".getBytes("UTF-8"));
        open(GroupZoneActivity.class, "groupId", 61);
        driver.click("zone_post").settle(500);
        assertEquals("第四章草稿", ((android.widget.TextView) driver.find("edit_title_input")).getText().toString());
        // Once the draft has been loaded into the editor, its file is gone.
        assertFalse(draft.exists());
    }

    @Test
    public void submitWaitsForUploadsAndNineImagesDisableTheImageButton() {
        open(GroupZoneActivity.class, "groupId", 61);
        driver.click("zone_post").settle(300);
        TopicActivity editor = (TopicActivity) driver.current();
        driver.type("visualeditor", "这一章的结尾大家怎么看？欢迎留言讨论。");
        // This image is left with its upload unfinished, which the toast below confirms, so
        // submitting is refused and the editor stays open.
        editor.insertImageAndSimulateUpload(new MediaInfoVO("/sdcard/p0.png", 300, 200), false, false);
        driver.click("topbar_right_action_view");
        assertEquals("还有图片或语音未上传完成", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() == editor);
        // Eight more images, p1 to p8, bring the total to nine; after that the image button is
        // disabled.
        for (int i = 1; i < 9; i++) {
            editor.insertImageAndSimulateUpload(new MediaInfoVO("/sdcard/p" + i + ".png", 300, 200), false, false);
        }
        driver.settle(300);
        assertFalse(driver.find("图片").isEnabled());
    }

    @Test
    public void anEditedAssignmentShowsItsFilesAndDeletesOneOnTheServer() {
        // An edit-assignment option for topic 41 under key "edit-41", telling the editor to fetch
        // the assignment itself instead of receiving it in the intent.
        com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption option =
                new com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.Builder()
                        .setIntentCategory(com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT)
                        .setKey("edit-41").build();
        option.setTopicId(41);
        option.setNeedFetchDataByEditor(true);
        driver.start(new android.content.Intent(com.quavivik.ralnotor.run.AppDriver.app(), TopicActivity.class)
                .putExtra(o.RichTextRequestCodes.intentOptionKey, option));
        waitFor("课文.pdf");
        // The delete button only opens a confirmation; the right button of the dialog confirms it,
        // and only then does the server drop the file.
        driver.click("cc_uikit_iv_attachment_delete").settle(200);
        driver.click("dialog_right").settle(500);
        assertFalse(driver.describe(), driver.visibleTexts().contains("课文.pdf"));
        // The edited assignment is stored under group "62", and its attachInfo array is empty once
        // the delete has reached the server.
        JsonObject assignment = space().getAsJsonObject("articles").getAsJsonArray("62").get(0).getAsJsonObject();
        assertEquals(0, assignment.getAsJsonArray("attachInfo").size());
    }

    @Test
    public void theVoiceButtonRecordsAndThePublishedPostHoldsTheVoice() {
        // Sets the state's "sound" entry to a wav file before recording; the 4-second duration
        // checked below comes from this recording.
        driver.getServer().getState().addProperty("sound", "src/test/resources/voice.wav");
        open(GroupZoneActivity.class, "groupId", 61);
        driver.click("zone_post").settle(300);
        driver.type("edit_title_input", "第五章朗读");
        driver.type("visualeditor", "我读了第五章的开头，大家听听。");
        // Records for 4000 ms of app time, then finishes the recording.
        driver.click("语音").settle(4000).click("完成").settle(500);
        driver.click("topbar_right_action_view");
        waitFor("[帖子] 第五章朗读");
        // The zone row shows the voice's length as 4".
        assertTrue(driver.visibleTexts().contains("4\""));
        JsonObject post = space().getAsJsonObject("articles").getAsJsonArray("61").get(0).getAsJsonObject();
        assertTrue(post.get("content").getAsString(), post.get("content").getAsString().contains("<audio"));
        // simpleContent is itself a JSON string, so it is parsed again to reach the first entry of
        // audioItems.
        JsonObject voice = com.google.gson.JsonParser.parseString(post.get("simpleContent").getAsString()).getAsJsonObject()
                .getAsJsonArray("audioItems").get(0).getAsJsonObject();
        assertEquals(4, voice.get("duration").getAsInt());
    }
}
