/*
 * Tests the screen shown after publishing an assignment, started through its companion with a
 * thread id first and a group id last. The second argument is 1 for a published assignment and 0
 * for one not yet published. The tests cover sharing, the detail button, and the next-publish
 * button when the navigator's source is management.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quavivik.ralnotor.group.space.ui.homework.PublishSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishSuccessActivityTest extends SpaceScreenTest {

    @Test
    public void sharesAPublishedAssignmentAndHidesShareForOneNotYetPublished() {
        open(GroupZoneActivity.class, "groupId", 61);
        PublishSuccessActivity.Companion.start(driver.current(), 12, 1, 2, 61);
        driver.settle(300);
        driver.click("btn_share");
        waitFor("分享作业");
        driver.back().back().settle(200);
        PublishSuccessActivity.Companion.start(driver.current(), 12, 0, 2, 61);
        driver.settle(300);
        // With 0 as the second argument, the share button is gone and the note says the assignment
        // goes out once its related program starts.
        assertEquals(View.GONE, driver.current().findViewById(com.quavivik.ralnotor.group.space.R.id.btn_share).getVisibility());
        assertTrue(driver.visibleTexts().contains("作业将在关联的课时开始后发布给群成员"));
    }

    @Test
    public void checkingTheDetailOfAGivenAssignmentOpensItsShortAnswerDetail() {
        open(GroupZoneActivity.class, "groupId", 62);
        PublishSuccessActivity.Companion.start(driver.current(), 41, 1, 2, 62);
        driver.settle(300);
        driver.click("btn_check_detail").settle(500);
        assertTrue(driver.describe(), driver.current() instanceof com.quavivik.ralnotor.group.space.ui.homework.ShortAnswerHWDetailActivity);
        // The detail screen receives thread 41 as a string extra.
        assertEquals("41", driver.current().getIntent().getStringExtra("threadId"));
    }

    @Test
    public void fromManagementTheNextAssignmentStartsByChoosingAGroup() {
        open(GroupZoneActivity.class, "groupId", 61);
        // The source is set to management before the screen starts, so next publish begins by
        // choosing a group.
        o.ServiceLocator2.getInstance().getService(o.GroupPostNavigator.class).setSource("management");
        PublishSuccessActivity.Companion.start(driver.current(), 12, 1, 2, 61);
        driver.settle(300);
        driver.click("btn_next_publish");
        waitFor("读书会");
        driver.click("读书会").settle(300);
        assertTrue(driver.describe(), driver.visibleTexts().contains("布置作业"));
        // Choosing the group leads to the topic screen, which offers setting an assignment.
        assertTrue(driver.current() instanceof TopicActivity);
    }
}
