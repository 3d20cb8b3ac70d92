/*
 * Opens a notice of group 61 by group id and notice id. Notice 2 shows its reader count and is
 * deleted. Notice 1 shows the deleted-notice error.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupNoticeDetailActivityTest extends SpaceScreenTest {

    @Test
    public void showsTheNoticeCountsTheReaderAndDeletesIt() {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putLong("groupId", 61);
        extras.putLong("noticeId", 2);
        driver.open(GroupNoticeDetailActivity.class.getName(), extras).settle(500);
        waitFor("2人已读");
        driver.click("image_notice_more").settle(200);
        // The first click hits the more menu's delete item, the second the confirm dialog's button
        // with the same text.
        driver.click("删除").settle(200);
        driver.click("删除").settle(500);
        // The stub space marks the first notice of group 61 as deleted, and the detail screen is
        // no longer in front.
        assertTrue(space().getAsJsonObject("notices").getAsJsonArray("61").get(0).getAsJsonObject().get("deleted").getAsBoolean());
        assertTrue(driver.describe(), !(driver.current() instanceof GroupNoticeDetailActivity));
    }

    @Test
    public void aDeletedNoticeShowsItsErrorWithoutRetry() {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putLong("groupId", 61);
        extras.putLong("noticeId", 1);
        driver.open(GroupNoticeDetailActivity.class.getName(), extras).settle(500);
        waitFor("该公告已被删除");
        // A deleted notice shows its message without the tap-to-retry text.
        assertTrue(!driver.visibleTexts().contains("点击重试"));
    }
}
