/*
 * Drives an HJPainter, built with an inline GraphicContextProxy, through its element calls and
 * checks their effect on the WhiteboardPainterStandIn it holds in mPainter. Elements added one at
 * a time or as a list land in the same store, and removal uses the handle that addElement
 * returned. setRange feeds the painter's ratio, and refreshElements reaches the proxy's invalidate
 * callback. After destroy, the store is empty and mPainter is null, and a further addElement must
 * still return without throwing.
 */
package com.quavivik.ralnotor.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stub.whiteboard.WhiteboardPainterStandIn;

/** The whiteboard painter after the library "t" failed to load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HJPainterTest {
    /**
     * Counts graphicContextInvalidate calls made through the proxy, so the test can see that a
     * refresh reached the view.
     */
    private int redraws;

    @Test
    public void paintsOnTheStandInAfterTheFailedLoad() {
        HJPainter painter = HJPainter.build().setProxy(new GraphicContextProxy() {
            @Override
            public void attachGraphicContextHandler(GraphicContextHandler handler) {
            }

            @Override
            public boolean isHorizontal() {
                return false;
            }

            @Override
            public void graphicContextInvalidate() {
                redraws++;
            }
        }).build();
        WhiteboardPainterStandIn kept = (WhiteboardPainterStandIn) painter.mPainter;
        int line = painter.addElement("{\"type\":\"line\"}");
        painter.addElements(Arrays.asList("{\"type\":\"rect\"}", "{\"type\":\"text\"}"));
        assertEquals(3, kept.elements().size());
        painter.removeElement(line);
        assertEquals(2, kept.elements().size());

        painter.setRange(1260, 990);
        assertEquals(2f, kept.ratio().getX(), 0.001f);
        assertEquals(2f, kept.ratio().getY(), 0.001f);
        painter.refreshElements();
        assertTrue("a refresh asks the view to redraw", redraws > 0);

        painter.destroy();
        assertTrue(kept.elements().isEmpty());
        assertNull(painter.mPainter);
        painter.addElement("{}");
    }
}
