/*
 * Tests giving a library assignment to group 61. The next step stays disabled until an assignment
 * is chosen; a program is then picked, and the result is read back from the stub space's articles.
 * A search hides library entries that don't match and holds the next step off until the search is
 * cleared.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssignmentLibraryImportActivityTest extends SpaceScreenTest {

    @Test
    public void anAssignmentOfTheLibraryIsGivenToTheGroup() {
        open(AssignmentLibraryImportActivity.class, "business", 61);
        waitFor("朗读打卡");
        // Nothing is chosen yet, so the next step is off.
        assertFalse(driver.find("text_assignment_next_step").isEnabled());
        driver.click("朗读打卡").settle(200);
        driver.click("text_assignment_next_step");
        waitFor("第二章回放");
        driver.click("第二章回放").settle(200);
        driver.click("complete");
        waitFor("发布成功");
        // The first article filed under group 61 carries id 41 and source 302, the program picked
        // on the second step.
        JsonObject assigned = space().getAsJsonObject("articles").getAsJsonArray("61").get(0).getAsJsonObject();
        assertEquals(41, assigned.get("id").getAsLong());
        assertEquals(302, assigned.get("sourceId").getAsLong());
    }

    @Test
    public void aSearchShowsWhatTheKeywordFindsAndClearingReturnsToTheLibrary() {
        open(AssignmentLibraryImportActivity.class, "business", 61);
        waitFor("朗读打卡");
        driver.click("朗读打卡").settle(200);
        driver.type("search_edit", "读书");
        driver.settle(500);
        assertFalse(driver.describe(), driver.visibleTexts().contains("朗读打卡"));
        // While the search hides the chosen entry the next step is off; clearing the search brings
        // both the entry and the step back.
        assertFalse(driver.find("text_assignment_next_step").isEnabled());
        driver.click("input_clear_text").settle(300);
        assertTrue(driver.visibleTexts().contains("朗读打卡"));
        assertTrue(driver.find("text_assignment_next_step").isEnabled());
    }
}
