/*
 * Agrees to a seeded join request. It checks the toast, that the page closes, and that the server
 * marked the request and added the applicant to the group.
 */
package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupRequestActivityTest extends GroupScreenTest {

    /**
     * Puts user 1001's operation at the given index, as its JSON text, into extra_detail. The
     * invite test reuses this with index 1.
     */
    static Bundle notice(JsonObject core, int index) {
        Bundle extras = new Bundle();
        extras.putString("extra_detail", core.getAsJsonObject("operations").getAsJsonArray("1001").get(index).toString());
        return extras;
    }

    @Test
    public void agreesToTheRequestAndTheServerKeepsIt() {
        open(GroupRequestActivity.class, notice(core(), 0));
        waitFor("账号：lilei");
        assertTrue(driver.visibleTexts().contains("我想练口语"));
        driver.click("同意");
        // current() turns null once the page finishes after agreeing.
        waitUntil(() -> driver.current() == null);
        assertEquals("已同意加群申请", ShadowToast.getTextOfLatestToast());
        assertTrue("the page closes", driver.current() == null);
        JsonObject request = core().getAsJsonObject("operations").getAsJsonArray("1001").get(0).getAsJsonObject();
        assertEquals(1, request.get("operateState").getAsInt());
        // Applicant 3001 joins group 51.
        assertTrue(core().getAsJsonObject("groups").getAsJsonObject("51").get("members").toString().contains("3001"));
    }
}
