/*
 * Checks rows of group zone feeds: how many image cells a post's row holds, and which screen and
 * id a row opens for a post and for an assignment.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupZoneActivityTest extends SpaceScreenTest {

    /** A row shows at most three of a post's images, the third with the post's image count. */
    @Test
    public void aPostWithMoreImagesThanTheRowShowsThreeAndTheCount() {
        open(GroupZoneActivity.class, "groupId", 61);
        waitFor("共5张");
        ViewGroup five = images(driver.find("[帖子] 第三章读后感"));
        ViewGroup two = images(driver.find("[帖子] 欢迎加入读书会"));
        // The five-image post gets three cells, the third labelled with the total of 5; the
        // two-image post gets two cells.
        assertEquals(3, five.getChildCount());
        assertEquals("共5张", ((TextView) five.getChildAt(2).findViewById(R.id.brief_image_count)).getText().toString());
        assertEquals(2, two.getChildCount());
    }

    /** A post's row opens its page, an assignment's its short-answer detail. */
    @Test
    public void aRowOpensItsPostOrAssignment() {
        open(GroupZoneActivity.class, "groupId", 61);
        waitFor("[帖子] 第三章读后感");
        driver.click("[帖子] 第三章读后感");
        // A post opens its detail page with article id 12, and an assignment in group 62 opens its
        // short-answer detail with thread id 41.
        assertEquals("PostDetailActivity:12", opened("articleId"));
        driver.back();
        open(GroupZoneActivity.class, "groupId", 62);
        waitFor("[作业] 朗读打卡");
        driver.click("[作业] 朗读打卡");
        assertEquals("ShortAnswerHWDetailActivity:41", opened("threadId"));
    }

    /**
     * Names the current screen and one string extra of its intent, for example
     * PostDetailActivity:12 for articleId 12.
     */
    private String opened(String key) {
        return driver.current().getClass().getSimpleName() + ":" + driver.current().getIntent().getStringExtra(key);
    }

    /**
     * Takes the image group from the title view's parent, so it works only while title and images
     * share one row layout.
     */
    private static ViewGroup images(View title) {
        return (ViewGroup) ((View) title.getParent()).findViewById(R.id.brief_image_group);
    }
}
