/*
 * Checks the fill that SaleProgressView settles at after it is given a total and a current count.
 * It reads the view's private progress field once the main looper has run long enough for the
 * change to finish.
 */
package com.quavivik.ralnotor.module.discover.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavivik.ralnotor.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SaleProgressViewTest {

    private static float fillAfter(int total, int count) {
        SaleProgressView view = new SaleProgressView(AppDriver.app());
        view.setTotalAndCurrentCount(total, count);
        // Advancing the main looper by 600 ms runs the view's posted updates, so the field holds
        // its final value when it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return ReflectionHelpers.getField(view, "progress");
    }

    @Test
    public void theFillShowsWhatRemainsUpToEightyPercent() {
        // A count of 30 out of 100 is expected to give 0.3, and 95 out of 100 to give 0.8, so the
        // expected fill is count over total, capped at 0.8.
        assertEquals(0.3f, fillAfter(100, 30), 0.001f);
        assertEquals(0.8f, fillAfter(100, 95), 0.001f);
    }
}
