/*
 * Drives a 500 x 400 WBDrawView with synthetic touches in each paint mode and records what its
 * listener reports: each committed item in order and the mode of each begun draw. Rectangle, line
 * and pen are each drawn with one drag and read from the last committed item. Text is begun by a
 * drag, filled by refreshText and ended by finishText, which commits it as the fourth item.
 */
package com.quavivik.ralnotor.module.tgroup.whiteboard.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import o.WBDrawItem;
import o.WBPoint;

/** Where each paint mode puts what the finger draws, on a 500 x 400 board. */
@RunWith(RobolectricTestRunner.class)
public class WBDrawViewTest {
    private WBDrawView view;
    /**
     * Filled by onItemCommitted in commit order; the tests read it by index.
     */
    private final List<WBDrawItem> committed = new ArrayList<>();
    private final List<WBPaintMode> begun = new ArrayList<>();

    @Before
    public void setUp() {
        // The layout gives the view the size that the pen's clamping is measured against, and
        // editing must be on for touches to draw.
        view = new WBDrawView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 500, 400);
        view.setEditable(true);
        view.setOnDrawListener(new WBDrawView.DrawListener() {
            @Override
            public void onDrawBegin(WBPaintMode paintMode) {
                begun.add(paintMode);
            }

            @Override
            public void onTextChanged(String str) {
            }

            @Override
            public void onItemCommitted(WBPaintMode drawMode, int writableWidth, int writableHeight, WBDrawItem item) {
                committed.add(item);
            }

            @Override
            public void onDrawCancelled(WBPaintMode paintMode) {
            }

            @Override
            public void onCleared() {
            }
        });
    }

    private void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * xy holds x,y pairs: the first pair is the down point and the rest are moves, and the up
     * repeats the last pair. It returns the newest committed item, or null if nothing was ever
     * committed.
     */
    private WBDrawItem drag(WBPaintMode mode, float... xy) {
        view.setPaintMode(mode);
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        return committed.isEmpty() ? null : committed.get(committed.size() - 1);
    }

    private static void assertPoint(float x, float y, WBPoint p) {
        assertEquals(x, p.getX(), 0.01f);
        assertEquals(y, p.getY(), 0.01f);
    }

    @Test
    public void eachModePlacesItsPoints() {
        // The drag from (100,50) to (20,80) is normalised: the start takes the smaller x and y,
        // (20,50), and the end takes the larger, (100,80).
        WBDrawItem rect = drag(WBPaintMode.RECT, 100, 50, 20, 80);
        assertPoint(20, 50, rect.getStartPoint());
        assertPoint(100, 80, rect.getEndPoint());

        // The same drag as a line keeps its direction: it starts at the down point and ends at the
        // up point.
        WBDrawItem line = drag(WBPaintMode.LINE, 100, 50, 20, 80);
        assertPoint(100, 50, line.getStartPoint());
        assertPoint(20, 80, line.getEndPoint());

        // The moves to x 600 and 700 both pass the 500 px width and leave a single point, clamped
        // to 500 minus half the stroke width.
        WBDrawItem pen = drag(WBPaintMode.PEN, 10, 10, 20, 20, 600, 30, 700, 30);
        float edge = 500 - pen.getStrokeWidth() / 2;
        assertEquals("down, move, and one clamped point at the edge", 3, pen.getPoints().size());
        assertPoint(edge, 30, pen.getPoints().get(2));

        view.setPaintMode(WBPaintMode.TEXT);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 120, 130);
        touch(MotionEvent.ACTION_UP, 120, 130);
        // The text drag commits nothing yet, so only the three earlier items are there.
        assertEquals(3, committed.size());
        assertTrue("lifting starts the text", view.isTextEditing());
        view.refreshText("hi");
        view.finishText();
        WBDrawItem text = committed.get(3);
        assertEquals("hi", text.getText());
        // The text sits at the lift point (120,130), not at the down point.
        assertPoint(120, 130, text.getStartPoint());
        assertEquals(WBPaintMode.TEXT, begun.get(begun.size() - 1));
    }
}
