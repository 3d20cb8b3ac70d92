/*
 * Checks MainGuideView inside a bare activity. The pager is expected to have two pages. On page 0
 * the next button moves to page 1, and on page 1 the done button calls the finish listener once
 * without moving the pager. The buttons are found by walking the view tree for their
 * string-resource text.
 */
package com.quavivik.ralnotor.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainGuideViewTest {

    @Test
    public void buttonsAdvanceThePagesThenFinish() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainGuideView guide = new MainGuideView(activity);
        // A one-element array lets the lambda count calls, because a captured local must be
        // effectively final.
        final int[] finished = {0};
        guide.setFinishListener(() -> finished[0]++);
        activity.setContentView(guide);
        // Idling runs the pending main-thread work before the pager is queried.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = guide.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        TextView next = findByText(pager, activity.getString(R.string.fission_step_1_right));
        assertNotNull(next);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, finished[0]);

        TextView done = findByText(pager, activity.getString(R.string.timetable_ok));
        assertNotNull(done);
        // The finish listener is checked straight after the click, with no idle in between.
        done.performClick();
        assertEquals(1, finished[0]);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Searches depth first, with children in index order. It returns the first TextView whose text
     * equals text, or null if there is none. contentEquals compares character sequences, so styled
     * text still matches.
     */
    private static TextView findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
