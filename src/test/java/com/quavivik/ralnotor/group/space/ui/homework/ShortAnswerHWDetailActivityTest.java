/*
 * Robolectric tests of the short-answer homework detail, opened for assignment 21 from a host
 * screen. They check the order of the submissions in the page's private items list, the rows and
 * replies shown at the end of the list, likes reaching the server and the event tracker, refusal
 * of bad thread ids, and a student who has not paid seeing the preview with her own submission
 * first.
 */
package com.quavivik.ralnotor.group.space.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyItemVO;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.model.HMItemVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortAnswerHWDetailActivityTest extends HomeworkScreenTest {

    /**
     * Starts the screen from a fresh host, settles 300 ms and returns the screen that is current
     * then.
     */
    private ShortAnswerHWDetailActivity open(String threadId) {
        ShortAnswerHWDetailActivity.start(host(), threadId);
        driver.settle(300);
        return (ShortAnswerHWDetailActivity) driver.current();
    }

    /** The submissions' authors in the list's order. */
    private List<String> submissionAuthors(ShortAnswerHWDetailActivity page) {
        List<String> authors = new ArrayList<>();
        // Reads the page's private "items" by reflection; only items holding a CommentReplyItemVO
        // count as submissions.
        List<HMItemVO> items = ReflectionHelpers.getField(page, "items");
        for (HMItemVO item : items) {
            if (item.getData() instanceof CommentReplyItemVO) {
                authors.add(((CommentReplyItemVO) item.getData()).getCreatedUser().getDisplayName());
            }
        }
        return authors;
    }

    /** The list scrolled to its end (its rows lie below the assignment on a small screen). */
    private RecyclerView scrollToEnd() {
        RecyclerView list = driver.current().findViewById(R.id.recycler_view);
        // Scrolls to the last position, the item count minus one.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.settle(200);
        return list;
    }

    @Test
    public void showsTheAssignmentAndItsSubmissionsPinnedFirst() {
        ShortAnswerHWDetailActivity page = open("21");
        waitFor("2人已完成");
        // For the owner 1001, the pinned submission by 王芳 comes before 赵敏's.
        assertEquals("[王芳, 赵敏]", submissionAuthors(page).toString());
        scrollToEnd();
        assertTrue(driver.describe(), driver.visibleTexts().contains("我觉得他的选择是一种成长。"));
        assertTrue(driver.visibleTexts().contains("林晓：写得很好，置顶给大家看。"));
    }

    @Test
    public void aLikeCountsOnTheRowAndReachesTheServer() {
        open("21");
        waitFor("2人已完成");
        RecyclerView list = scrollToEnd();
        View row = null;
        // Looks through the rows now laid out for the one whose author is 赵敏; if several match,
        // the last one is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView author = list.getChildAt(i).findViewById(R.id.tv_reply_author);
            if (author != null && "赵敏".equals(author.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        TextView like = row.findViewById(R.id.tv_hw_like);
        assertEquals("赞 0", like.getText().toString());
        like.performClick();
        driver.settle(500);
        assertTrue(driver.describe(), driver.visibleTexts().contains("赞 1"));
        // Likes are kept per comment id, here 31, as an array of user id strings.
        assertEquals("[\"1001\"]", driver.getServer().getState().getAsJsonObject("space").getAsJsonObject("likes")
                .getAsJsonArray("31").toString());
    }

    @Test
    public void aLikeIsTrackedAsALike() {
        open("21");
        waitFor("2人已完成");
        scrollToEnd();
        // Taps the first view showing "赞 0", then keeps the last "comment_like" event sent, whose
        // "action" must be "like".
        driver.click("赞 0").settle(500);
        o.EventTracker2.Event like = null;
        for (o.EventTracker2.Event event : o.EventTracker2.getInstance().getSentEvents()) {
            if ("comment_like".equals(event.getName())) {
                like = event;
            }
        }
        assertEquals("like", like.getParams().get("action"));
    }

    @Test
    public void anEmptyOrNonNumericThreadIdClosesTheScreen() {
        // Both an empty id and a non-numeric "21a" make the screen finish during setup.
        for (String threadId : new String[]{"", "21a"}) {
            ShortAnswerHWDetailActivity page = Robolectric.buildActivity(ShortAnswerHWDetailActivity.class,
                    new Intent().putExtra("threadId", threadId)).setup().get();
            assertTrue(threadId, page.isFinishing());
        }
    }

    @Test
    public void aSignedInStudentWhoHasNotPaidSeesThePreviewAndHerOwnSubmissionApart() {
        // Signed in as 1002, who has not paid, the page shows the join preview, and her own
        // submission comes before 王芳's.
        o.AccountSdk.getInstance().signIn(new o.AccountSdk.UserInfo(1002, "赵敏", null, null), "t1002");
        ShortAnswerHWDetailActivity page = open("21");
        waitFor("加入后查看");
        assertEquals("[赵敏, 王芳]", submissionAuthors(page).toString());
    }
}
