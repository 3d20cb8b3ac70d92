/*
 * Tests replies that carry pictures and voice, both on reply detail and on the short-answer
 * homework detail. openReplyInput and replyToTheFirstSubmission bring up a reply input. The tests
 * add photos, recordings or a failing upload through the media panel, send, and read the stored
 * reply back with lastReply. Checks cover the stored brief's counts, when send is enabled, the
 * recorder's maximum time and the retry of a failed upload.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.ralnotor.audiocomponent.AudioRecordComponent;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.ui.widget.replyinputmedia.ReplyMediaPanel;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.ui.homework.ShortAnswerHWDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Replies with pictures and voice, against reply_media_seed.json: the space's seed with assignment
 * 21 and its submissions, two photos on the phone and the sound the microphone records.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyMediaTest extends SpaceScreenTest {

    /**
     * Overriding seed makes every test in this class start from reply_media_seed.json.
     */
    @Override
    protected String seed() {
        return "/reply_media_seed.json";
    }

    /** The replies of post 11's comment 21, with the reply input and its media panel open. */
    private ReplyDetailActivity openReplyInput() {
        Bundle extras = new Bundle();
        extras.putString("threadId", "11");
        extras.putString("commentId", "21");
        driver.open(ReplyDetailActivity.class.getName(), extras).settle(500);
        waitFor("全部回复 1");
        // The cast below holds because the reply detail screen was opened just above and these
        // clicks stay on it.
        driver.click("tv_add_reply").click("reply_media_panel_container");
        return (ReplyDetailActivity) driver.current();
    }

    /**
     * Returns the newest reply stored under a comment, the last element of its array; with no
     * replies, get(-1) would throw.
     */
    private JsonObject lastReply(String commentId) {
        JsonArray replies = space().getAsJsonObject("replies").getAsJsonArray(commentId);
        return replies.get(replies.size() - 1).getAsJsonObject();
    }

    @Test
    public void aReplyWithPicturesAndAVoiceIsSentWithoutThePictureRemovedAndListed() {
        ReplyDetailActivity page = openReplyInput();
        driver.type("reply_edit", "两张图和一段语音");
        // Three photos are added and one is then removed, leaving two; both the stored imgCount
        // and the listed reply's images show two.
        for (int i = 0; i < 3; i++) {
            driver.click("reply_image").click("image_photo").settle(500);
        }
        driver.click("image_delete");
        // Recording through a 3000 ms settle gives the 3-second duration that is stored and shown
        // as 3" below; the done button ends the recording.
        driver.click("reply_audio").settle(3000).click("完成").settle(500);
        driver.click("tv_send_msg").settle(500);
        JsonObject brief = lastReply("21").getAsJsonObject("briefTopicVO");
        assertEquals("两张图和一段语音", brief.get("brief").getAsString());
        assertEquals(2, brief.get("imgCount").getAsInt());
        assertEquals(1, brief.get("audioCount").getAsInt());
        assertEquals(3, brief.getAsJsonArray("audioItems").get(0).getAsJsonObject().get("duration").getAsInt());
        // Reads the screen's private replies list by reflection: the sent reply is its second
        // item, after the existing one, and keeps both images.
        List<ReplyItemVO> replies = ReflectionHelpers.getField(page, "replies");
        assertEquals(2, replies.get(1).getBriefTopicVO().getImages().size());
        driver.scrollToEnd("detail_list");
        waitFor("3\"");
    }

    @Test
    public void aVoiceAloneEnablesSendAndTheRecorderStopsAtItsMaximumTime() {
        ReplyDetailActivity page = openReplyInput();
        View send = page.findViewById(R.id.tv_send_msg);
        // Nothing is typed or attached yet, so send starts disabled and only the voice enables it.
        assertFalse(send.isEnabled());
        ((AudioRecordComponent) page.findViewById(R.id.reply_record)).setMaxTimeNumber(2000);
        // With the cap at 2000 ms, the 3000 ms settle outlasts it, so the recording stops at 2
        // seconds; it is shown as 2" and stored as duration 2.
        driver.click("reply_audio").settle(3000);
        assertTrue(driver.describe(), driver.visibleTexts().contains("2\""));
        assertTrue(send.isEnabled());
        driver.click("tv_send_msg").settle(500);
        JsonObject reply = lastReply("21");
        // A voice-only reply stores empty content and no images.
        assertEquals("", reply.get("content").getAsString());
        assertEquals(0, reply.getAsJsonObject("briefTopicVO").get("imgCount").getAsInt());
        assertEquals(2, reply.getAsJsonObject("briefTopicVO").getAsJsonArray("audioItems").get(0).getAsJsonObject().get("duration").getAsInt());
    }

    @Test
    public void anUploadingPictureHoldsTheReplyBackAndAFailedOneOffersRetry() throws Exception {
        ReplyDetailActivity page = openReplyInput();
        driver.type("reply_edit", "看图");
        View send = page.findViewById(R.id.tv_send_msg);
        assertTrue(send.isEnabled());
        // Not on the phone yet: its upload fails.
        File picture = new File(page.getCacheDir(), "late.png");
        ((ReplyMediaPanel) page.findViewById(R.id.reply_media_items)).addPicture(0, picture.getPath());
        // addPicture starts the upload at once, so mediaManager reports uploading before any
        // settle, and send is held off even though text is typed.
        assertTrue(page.mediaManager.isUploading());
        assertFalse(send.isEnabled());
        // Back during the upload leaves the input bar showing instead of closing it.
        page.onBackPressed();
        assertEquals(View.VISIBLE, page.findViewById(R.id.reply_input_bar).getVisibility());
        driver.settle(500);
        // After settling, the upload of the missing file has failed: the retry layout shows and
        // send stays off.
        View retry = page.findViewById(R.id.image_upload_fail_layout);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertFalse(send.isEnabled());
        // An image is copied to the path, resolved against the directory the tests run in, so the
        // retried upload finds the file.
        Files.copy(new File("src/main/res/drawable-nodpi/step1.png").toPath(), picture.toPath());
        retry.performClick();
        // Back is pressed right after retry and before any settle, so it is held back just as
        // during the first upload.
        page.onBackPressed();
        assertEquals("the retry holds back leaving", View.VISIBLE, page.findViewById(R.id.reply_input_bar).getVisibility());
        driver.settle(500);
        // Once the retry finishes, the failure layout hides, send is enabled and the same page is
        // still in front.
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(send.isEnabled());
        assertSame(page, driver.current());
    }

    @Test
    public void aReplyToASubmissionInTheHomeworkDetailCarriesAPicture() {
        replyToTheFirstSubmission();
        driver.type("reply_edit", "配一张图");
        driver.click("reply_image").click("image_photo").settle(500);
        driver.click("tv_send_msg").settle(500);
        // The sent reply shows in the submission's list prefixed with the signed-in user's name.
        // It is stored under id 31, which lastReply reads.
        waitFor("林晓：配一张图");
        JsonObject brief = lastReply("31").getAsJsonObject("briefTopicVO");
        assertEquals(1, brief.get("imgCount").getAsInt());
        assertTrue(brief.getAsJsonArray("imgItems").get(0).getAsJsonObject().get("src").getAsString().contains("/file/"));
    }

    @Test
    public void aPictureAloneLetsAReplyToASubmissionBeSent() {
        replyToTheFirstSubmission();
        driver.click("reply_image").click("image_photo").settle(500);
        // With no text, the picture alone enables send on the homework detail too.
        assertTrue(driver.current().findViewById(R.id.tv_send_msg).isEnabled());
        driver.click("tv_send_msg").settle(500);
        assertEquals(1, lastReply("31").getAsJsonObject("briefTopicVO").get("imgCount").getAsInt());
    }

    /** Opens homework thread 21's detail and starts a reply to its first submission. */
    private void replyToTheFirstSubmission() {
        Bundle extras = new Bundle();
        extras.putString("threadId", "21");
        driver.open(ShortAnswerHWDetailActivity.class.getName(), extras).settle(500);
        // The completed count shows once the submissions have loaded.
        waitFor("2人已完成");
        // Scrolling to the end of recycler_view brings the submission's reply entry into view
        // before it is clicked by its text.
        driver.scrollToEnd("recycler_view");
        driver.click("回复 0");
    }
}
