/*
 * Opens group 42's live room, brings up the whiteboard with a top-tool event and draws one
 * three-point stroke on its drawing view with raw touch events. It then checks both ends of the
 * stroke. The stub server's whiteboard list for group 42 must hold one item, sent by user 1001,
 * whose element is a pen. The painter behind the holder view must keep the same element string,
 * read by reflection through its painter and mPainter fields.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.live.LiveScreenTest;
import com.quavivik.ralnotor.run.AppDriver;
import com.quavivik.ralnotor.whiteboard.HJPainter;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stub.whiteboard.WhiteboardPainterStandIn;

/**
 * The room's whiteboard (live_tool_seed.json: the whiteboard is in use in group 42 and 1001 may
 * write on it): what the authorized student draws reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WareFragmentBoardTest extends LiveScreenTest {
    @Override
    protected String seed() {
        // Read by the base class's setUp, which signs in user 1001 against it.
        return "/live_tool_seed.json";
    }

    @Test
    public void theAuthorizedStudentsStrokeReachesTheServer() throws Exception {
        GroupComponentActivity.start(AppDriver.app(), 42);
        driver.settleUntilShown("3人在线").settle(1000);
        // The test waits for the white_board text that this event brings up.
        driver.postEvent(42, "onTopToolNtf", "[2,[1,2]]").settleUntilShown("white_board");
        assertTrue("the teacher's whiteboard on top shows", driver.visibleTexts().contains("white_board"));
        View board = driver.current().findViewById(R.id.ll_board).findViewById(R.id.wb_draw_view);
        // The stroke's points are derived from the view's size, so touches are only placed once it
        // has one.
        assertTrue("the board is laid out", board.getWidth() > 0 && board.getHeight() > 0);

        long t = SystemClock.uptimeMillis();
        // Near the top-left corner, then the centre, then 10 px in from the right edge at y 20, so
        // all three stay inside the board.
        float[][] stroke = {{10, 10}, {board.getWidth() / 2f, board.getHeight() / 2f}, {board.getWidth() - 10f, 20}};
        for (int i = 0; i < stroke.length; i++) {
            // The first touch is DOWN, the last is UP and any between is MOVE; all share one down
            // time and are 20 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, stroke[i][0], stroke[i][1], 0));
        }
        driver.settle(500);

        JsonArray items;
        synchronized (driver.getServer().getState()) {
            items = driver.getServer().getState().getAsJsonObject("whiteboard").getAsJsonArray("42").deepCopy();
        }
        assertEquals(1, items.size());
        JsonObject item = items.get(0).getAsJsonObject();
        assertEquals(1001, item.get("userId").getAsInt());
        JsonObject element = JsonParser.parseString(item.get("element").getAsString()).getAsJsonObject();
        assertEquals("PEN", element.get("mode").getAsString());
        // Three touches give two points: the UP adds none.
        assertEquals("down and move", 2, element.getAsJsonArray("points").size());
        HJPainter painter = ReflectionHelpers.getField(driver.current().findViewById(R.id.ll_board).findViewById(R.id.wb_holder_view), "painter");
        WhiteboardPainterStandIn kept = ReflectionHelpers.getField(painter, "mPainter");
        assertEquals("the painter keeps it", Collections.singletonList(item.get("element").getAsString()),
                new ArrayList<>(kept.elements().values()));
    }
}
