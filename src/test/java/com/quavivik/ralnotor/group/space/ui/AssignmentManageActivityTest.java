/*
 * Opens the management screen with empty extras. It checks the listed assignment, the group it
 * belongs to and its submission count, then deletes it through the confirm dialog's right button.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssignmentManageActivityTest extends SpaceScreenTest {

    @Test
    public void listsTheManagedGroupsAssignmentsAndDeletesOne() {
        driver.open(AssignmentManageActivity.class.getName(), new Bundle()).settle(500);
        waitFor("朗读打卡");
        assertTrue(driver.visibleTexts().contains("英语角"));
        assertTrue(driver.visibleTexts().contains("3人已提交"));
        driver.click("删除").settle(200);
        driver.click("dialog_right").settle(500);
        assertFalse(driver.describe(), driver.visibleTexts().contains("朗读打卡"));
        // The deletion reaches the stub space: group 62's article array is left with no entries.
        assertEquals(0, space().getAsJsonObject("articles").getAsJsonArray("62").size());
    }
}
