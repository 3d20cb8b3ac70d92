/*
 * Checks the permission settings screen as it is opened from a group zone with two view choices
 * and two reply choices. Rows are tapped through the recycler view, and each tap is followed by a
 * short settle. The test reads the refusal toast, or the result intent's view and reply status
 * extras once the choice is accepted.
 */
package com.quavivik.ralnotor.comment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleReplyStatus;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleViewStatus;
import com.quavivik.ralnotor.group.space.ui.GroupZoneActivity;
import com.quavivik.ralnotor.group.space.ui.SpaceScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import o.GroupSpaceConstants;

@RunWith(RobolectricTestRunner.class)
public class PermissionsSettingActivityTest extends SpaceScreenTest {

    @Test
    public void keepsOneChoiceASectionAndRefusesMembersOnlyViewsWithPublicReplies() {
        open(GroupZoneActivity.class, "groupId", 61);
        // Both sections start on PUBLIC, with PRIVATE_ONLY_MEMBERS and MEMBERS offered as the
        // other choices.
        PermissionsSettingActivity.Companion.start(driver.current(),
                Arrays.asList(RichTextEditorArticleViewStatus.PUBLIC, RichTextEditorArticleViewStatus.PRIVATE_ONLY_MEMBERS),
                RichTextEditorArticleViewStatus.PUBLIC,
                Arrays.asList(RichTextEditorArticleReplyStatus.PUBLIC, RichTextEditorArticleReplyStatus.MEMBERS),
                RichTextEditorArticleReplyStatus.PUBLIC);
        driver.settle(300);
        PermissionsSettingActivity screen = (PermissionsSettingActivity) driver.current();
        android.support.v7.widget.RecyclerView list = screen.findViewById(com.quavivik.ralnotor.comment.R.id.recyclerview);
        // Rows: the view section (所有人, 仅群成员), then the reply section (所有人, 仅群成员).
        tap(list, 2);
        driver.click("right_done").settle(100);
        assertEquals("仅群成员或作者可见时，不能设置所有人可回复", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() == screen);

        // The reply choice switches back and forth and ends on members, so only the last tap in a
        // section counts.
        tap(list, 5);
        tap(list, 4);
        tap(list, 5);
        driver.click("right_done").settle(100);
        // The accepted choices come back as enum name strings in the result intent's extras.
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("PRIVATE_ONLY_MEMBERS", result.getStringExtra(GroupSpaceConstants.EXTRA_VIEW_STATUS));
        assertEquals("MEMBERS", result.getStringExtra(GroupSpaceConstants.EXTRA_REPLY_STATUS));
    }

    /**
     * The view holder must already be laid out, or findViewHolderForAdapterPosition returns null.
     * The settle lets the click's update run.
     */
    private void tap(android.support.v7.widget.RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        driver.settle(100);
    }
}
