/*
 * Tests the notice link settings screen, which is opened with the on state, title and address as
 * extras. Its result is read back from the activity as a Triple of on, title and address under
 * RichTextRequestCodes.noticeSettingResultKey(). The tests cover turning a link on, turning an
 * existing one off, leaving without changes and saving from the leave dialog.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Triple;
import o.RichTextRequestCodes;

@RunWith(RobolectricTestRunner.class)
public class NoticeSettingActivityTest extends SpaceScreenTest {

    /**
     * Overloads the inherited open to fill the three extras, storing a null title or link as null;
     * it returns the activity so its result can be read after it finishes.
     */
    private Activity open(boolean on, String title, String link) {
        Bundle extras = new Bundle();
        extras.putBoolean("notice_select", on);
        extras.putString("notice_title", title);
        extras.putString("notice_link", link);
        return driver.open(NoticeSettingActivity.class.getName(), extras).settle(300).current();
    }

    @Test
    public void aLinkTurnedOnIsHandedBack() {
        Activity page = open(false, null, null);
        driver.click("image_select").settle(100);
        // Turned on with no address, the action stays disabled.
        assertFalse(driver.find("text_action").isEnabled());
        driver.type("edit_link_input", "https://example.com/book");
        driver.click("text_action").settle(100);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // No title was given, so the handed-back title is the default one shown here.
        assertEquals(new Triple<>(true, "去看看", "https://example.com/book"),
                shadowOf(page).getResultIntent().getSerializableExtra(RichTextRequestCodes.noticeSettingResultKey()));
    }

    @Test
    public void turningOffAnOpenLinkHandsBackEmptyFieldsAndAnUnchangedPageLeavesWithoutAsking() {
        Activity page = open(true, "报名", "https://example.com/a");
        // With nothing changed the action is disabled, and back finishes the page without a
        // dialog.
        assertFalse(driver.find("text_action").isEnabled());
        driver.back().settle(100);
        assertTrue(page.isFinishing());
        page = open(true, "报名", "https://example.com/a");
        driver.click("image_select").settle(100);
        assertTrue(driver.find("text_action").isEnabled());
        driver.click("text_action").settle(100);
        // Turning the link off hands back empty strings for title and address, not nulls.
        assertEquals(new Triple<>(false, "", ""),
                shadowOf(page).getResultIntent().getSerializableExtra(RichTextRequestCodes.noticeSettingResultKey()));
    }

    @Test
    public void savingFromTheLeaveDialogKeepsEditingAnOpenLinkWithNoAddress() {
        Activity page = open(false, null, null);
        driver.click("image_select").settle(100);
        driver.back().settle(100);
        driver.click("保存").settle(100);
        // Saving from the leave dialog while the link is on but has no address keeps the page
        // open. Once an address is typed, the same save hands the link back.
        assertFalse(page.isFinishing());
        driver.type("edit_link_input", "https://example.com/book");
        driver.back().settle(100);
        driver.click("保存").settle(100);
        assertEquals(new Triple<>(true, "去看看", "https://example.com/book"),
                shadowOf(page).getResultIntent().getSerializableExtra(RichTextRequestCodes.noticeSettingResultKey()));
    }
}
