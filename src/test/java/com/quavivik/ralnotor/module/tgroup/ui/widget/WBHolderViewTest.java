package com.quavivik.ralnotor.module.tgroup.ui.widget;

import static org.junit.Assert.assertEquals;

import com.quavivik.ralnotor.whiteboard.HJPainter;
import com.quavivik.ralnotor.whiteboard.model.Ratio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stub.whiteboard.WhiteboardPainterStandIn;

/** The whiteboard's range: the board's ratio to the painter's 630 x 495, on a 640 x 960 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h960dp-mdpi")
public class WBHolderViewTest {
    private static Ratio ratio(WBHolderView holder) {
        HJPainter painter = ReflectionHelpers.getField(holder, "painter");
        WhiteboardPainterStandIn board = ReflectionHelpers.getField(painter, "mPainter");
        return board.ratio();
    }

    @Test
    public void theRangeSetsTheRatioUpToOneAndAHalfTheLongerScreenSide() {
        WBHolderView holder = new WBHolderView(RuntimeEnvironment.getApplication());
        holder.initPainter(null, true);
        // The layout gives 1260 / 630 = 2 and 990 / 495 = 2, so the ratio is 2 on both axes.
        holder.layout(0, 0, 1260, 990);
        assertEquals(2f, ratio(holder).getX(), 0.001f);
        assertEquals(2f, ratio(holder).getY(), 0.001f);

        // A height of 0 makes this range empty, and the next width 1441 is above 1.5 x 960 = 1440,
        // so neither call moves the ratio off 2.
        holder.updateRange(315, 0);
        holder.updateRange(1441, 990);
        assertEquals("an empty or oversized range is dropped", 2f, ratio(holder).getX(), 0.001f);
        // 1440 is exactly at the limit and is kept: x = 1440 / 630 ≈ 2.286 and y = 495 / 495 = 1.
        holder.updateRange(1440, 495);
        assertEquals(1440 / 630f, ratio(holder).getX(), 0.001f);
        assertEquals(1f, ratio(holder).getY(), 0.001f);
    }
}
