/*
 * Checks the notice editor's minimum lengths through the toast each failed publish shows,
 * comparing them with the app's own string resources.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeEditActivityTest extends SpaceScreenTest {

    @Test
    public void aNoticeTitleNeedsFourCharactersAndTheBodyFifteen() {
        open(GroupNoticeListActivity.class, "groupId", 61);
        waitFor("本周读书计划");
        driver.click("image_notice_add").settle(300);
        // A two-character title fails the title check even though the body is long enough.
        driver.type("edit_title_input", "通知");
        driver.type("visualeditor", "本周六下午两点在图书馆三楼集合，带上书。");
        driver.click("topbar_right_action_view").settle(300);
        assertEquals(driver.current().getString(com.quavivik.ralnotor.group.space.R.string.cc_richtext_business_base_title_toast_min_length),
                ShadowToast.getTextOfLatestToast());
        // Now the title has four characters but the body only four. The body check fails, and the
        // editor stays in front.
        driver.type("edit_title_input", "周末通知");
        driver.type("visualeditor", "周六集合");
        driver.click("topbar_right_action_view").settle(300);
        assertEquals(driver.current().getString(com.quavivik.ralnotor.group.space.R.string.cc_richtext_business_base_notice_content_toast_min_length),
                ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() instanceof NoticeEditActivity);
    }
}
