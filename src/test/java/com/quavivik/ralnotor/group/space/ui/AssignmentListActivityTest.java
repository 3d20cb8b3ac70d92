/*
 * Checks the assignment list's title for three starts from group 61's zone. A given group name is
 * shown as it is. An empty name with group 61 shows the whole-group title. Group 0 with an empty
 * name shows the all-assignments title.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssignmentListActivityTest extends SpaceScreenTest {

    @Test
    public void titledByTheGroupOrAsAllAssignments() {
        open(GroupZoneActivity.class, "groupId", 61);
        AssignmentListActivity.Companion.start(driver.current(), 61, "读书会");
        driver.settle(300);
        assertTrue(driver.describe(), driver.visibleTexts().contains("读书会"));
        AssignmentListActivity.Companion.start(driver.current(), 61, "");
        driver.settle(300);
        assertTrue(driver.describe(), driver.visibleTexts().contains("本群全部作业"));
        AssignmentListActivity.Companion.start(driver.current(), 0, "");
        driver.settle(300);
        assertTrue(driver.describe(), driver.visibleTexts().contains("全部作业"));
    }
}
