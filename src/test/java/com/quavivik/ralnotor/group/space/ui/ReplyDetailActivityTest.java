/*
 * Opens comment 21 of post 11 with its one reply and sends a new reply from the input bar. It then
 * checks that the reply shows at the end of the list and is stored second under comment 21 in the
 * stub space.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyDetailActivityTest extends SpaceScreenTest {

    @Test
    public void showsTheCommentWithItsRepliesAndSendsOne() {
        Bundle extras = new Bundle();
        extras.putString("threadId", "11");
        extras.putString("commentId", "21");
        driver.open(ReplyDetailActivity.class.getName(), extras).settle(500);
        waitFor("全部回复 1");
        // Scrolling to the end brings the existing reply into view before its text is awaited; the
        // same is done after sending.
        driver.scrollToEnd("detail_list").settle(200);
        waitFor("欢迎，周五见。");
        driver.click("tv_add_reply").settle(500);
        driver.type("reply_edit", "我也读到第五章了").settle(100);
        driver.click("tv_send_msg").settle(500);
        driver.scrollToEnd("detail_list").settle(200);
        waitFor("我也读到第五章了");
        JsonArray replies = space().getAsJsonObject("replies").getAsJsonArray("21");
        assertEquals(2, replies.size());
        assertEquals("我也读到第五章了", replies.get(1).getAsJsonObject().get("content").getAsString());
    }
}
