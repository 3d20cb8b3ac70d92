/*
 * Robolectric tests of the reply-visible editor, opened from the post editor of group 61's zone,
 * and of how the post editor shows audio durations. Each test starts signed in as user 1001
 * against the space seed, through the AppDriver and helpers inherited from SpaceScreenTest.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.wordpress.aztec.AztecAttributes;
import org.wordpress.aztec.spans.AztecAudioSpan;

@RunWith(RobolectricTestRunner.class)
public class ReplySeenActivityTest extends SpaceScreenTest {

    @Test
    public void aReplyPartOfAtMostThirtyThousandCharactersGoesBackToThePost() {
        open(GroupZoneActivity.class, "groupId", 61);
        driver.click("zone_post").settle(300);
        driver.click("回复可见").settle(300);
        StringBuilder text = new StringBuilder();
        // 30001 characters is one more than the 30000 the test name allows, so the submit shows
        // the over-limit toast and the editor stays on ReplySeenActivity.
        for (int i = 0; i < 30001; i++) {
            text.append('字');
        }
        driver.type("visualeditor", text.toString());
        driver.click("topbar_right_action_view").settle(200);
        assertEquals("内容超过字数上限", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() instanceof ReplySeenActivity);
        // A short answer is then accepted, and the editor returns to TopicActivity, which marks
        // the inserted reply-visible part with "回复可见 ●".
        driver.type("visualeditor", "答案是第三种选择。");
        driver.click("topbar_right_action_view").settle(300);
        assertTrue(driver.describe(), driver.current() instanceof TopicActivity);
        assertTrue(driver.describe(), driver.visibleTexts().contains("回复可见 ●"));
    }

    @Test
    public void audioDurationsShowMinutesAndSeconds() {
        open(GroupZoneActivity.class, "groupId", 61);
        driver.click("zone_post").settle(300);
        TopicActivity editor = (TopicActivity) driver.current();
        // 75 seconds is 1 minute 15 seconds, shown as 01'15'' with two-digit minutes; 5 seconds
        // shows as seconds alone; a non-numeric "x" shows as 0''.
        assertEquals("01'15''", audio(editor, "75").getDurationText());
        assertEquals("5''", audio(editor, "5").getDurationText());
        assertEquals("0''", audio(editor, "x").getDurationText());
    }

    /**
     * Puts the seconds as a string under "duration" in fresh attributes and inserts them through
     * the topic editor's visual editor, returning the span it made.
     */
    private static AztecAudioSpan audio(TopicActivity editor, String seconds) {
        AztecAttributes attributes = new AztecAttributes();
        attributes.setValue("duration", seconds);
        return editor.editor.getVisualEditor().insertAudio(attributes);
    }
}
