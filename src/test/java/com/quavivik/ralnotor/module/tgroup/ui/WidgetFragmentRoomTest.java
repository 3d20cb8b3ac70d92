/*
 * Opens group 42's room and posts a widget-open event naming a vote widget at about:blank. It
 * finds the WidgetView in the widget layer by a depth-first search and calls the page's ralnotor
 * module as the widget's script would. The answer is read as the last JavaScript the shadow
 * WebView evaluated. A widget-close event with the same info then removes both the title and the
 * page.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.live.LiveScreenTest;
import com.quavivik.ralnotor.run.AppDriver;
import com.quavivik.widget.browser.WidgetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's widget layer (live_tool_seed.json, group 42): the teacher's web widget opens in it
 * with the "ralnotor" module, which tells the widget's script the group, and closes again.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetFragmentRoomTest extends LiveScreenTest {
    /**
     * The open event wraps this JSON in widgetCommonInfo and the close event sends it bare, so
     * both refer to widgetKey vote-1.
     */
    private static final String VOTE = "{\"widgetKey\": \"vote-1\", \"name\": \"课堂投票\", \"url\": \"about:blank\"}";

    @Override
    protected String seed() {
        return "/live_tool_seed.json";
    }

    /**
     * Depth-first search that returns the first WidgetView at or under v, or null when there is
     * none; the null is how the test sees that the page left the layer.
     */
    private static WidgetView page(View v) {
        if (v instanceof WidgetView) {
            return (WidgetView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WidgetView found = page(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theTeachersWidgetOpensWithTheRoomsModuleAndCloses() throws Exception {
        GroupComponentActivity.start(AppDriver.app(), 42);
        driver.settleUntilShown("3人在线").settle(1000);

        driver.postEvent(42, "onWidgetOpen", "[{\"widgetCommonInfo\": " + VOTE + "}]").settleUntilShown("课堂投票");
        View layer = driver.current().findViewById(R.id.layer_widget);
        WidgetView page = page(layer);
        assertTrue(driver.describe(), driver.visibleTexts().contains("课堂投票") && page != null);
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        // The arguments are the module, the method, JSON params, and a call id that the answer
        // echoes.
        page.call("ralnotor", "getGroupInfo", "{}", "7");
        driver.settle(200);
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        // The answer settles call 7 as successful. Its payload is passed as a quoted string, hence
        // the escaped quotes around groupId and userId.
        assertTrue(answer, answer.startsWith("window.__widgetSettle(\"7\",true,") && answer.contains("英语口语直播间")
                && answer.contains("\\\"groupId\\\":42") && answer.contains("\\\"userId\\\":1001"));

        driver.postEvent(42, "onWidgetClose", "[" + VOTE + "]").settle(300);
        assertFalse(driver.describe(), driver.visibleTexts().contains("课堂投票"));
        assertTrue("the page is gone", page(layer) == null);
    }
}
