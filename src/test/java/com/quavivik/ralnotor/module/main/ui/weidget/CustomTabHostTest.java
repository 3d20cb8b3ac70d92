/*
 * Checks CustomTabHost with three tabs, the first one selected. Clicking a tab reports a change.
 * Clicking the selected tab again reports a repeat. setCurrentTab reports a change just as a click
 * does. Selecting the first tab reports only after the indicator's slide has run. The indicator
 * resizes to the chosen tab's text. Both callbacks append position:tag strings to lists that the
 * tests compare.
 */
package com.quavivik.ralnotor.module.main.ui.weidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomTabHostTest {
    private CustomTabHost host;
    private final List<String> changed = new ArrayList<>();
    /**
     * Gets an entry only when the tab that is already selected is clicked again.
     */
    private final List<String> repeated = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new CustomTabHost(activity);
        activity.setContentView(host);
        host.setTabs(Arrays.asList(
                tab(0, "timetable", "课程表", true),
                tab(1, "discover", "发现", false),
                tab(2, "mine", "我的", false)));
        // The callbacks are Kotlin functions that must return Unit, hence Unit.INSTANCE.
        host.setMOnTabChangedCallback((position, tag) -> {
            changed.add(position + ":" + tag);
            return Unit.INSTANCE;
        });
        host.setMOnTabRepeatCallback((position, tag) -> {
            repeated.add(position + ":" + tag);
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CustomTabVo tab(int position, String tag, String text, boolean selected) {
        // Each tab gets a fresh view id, and the two zeros are passed as they are.
        return new CustomTabVo(position, tag, text, 0, 0, View.generateViewId(), selected);
    }

    private CustomTabView tabView(int index) {
        // Child 1 of the host holds the tab views in order; child 0 holds the indicator.
        return (CustomTabView) ((android.view.ViewGroup) host.getChildAt(1)).getChildAt(index);
    }

    @Test
    public void clickingTabsReportsChangesAndRepeats() {
        tabView(1).performClick();
        assertEquals(Arrays.asList("1:discover"), changed);
        assertTrue(tabView(1).isSelectedTab());
        assertFalse(tabView(0).isSelectedTab());
        assertEquals(1, host.getCurrentTab());

        // A click on the tab that is already selected adds a repeat and leaves changed at one
        // entry.
        tabView(1).performClick();
        assertEquals(Arrays.asList("1:discover"), repeated);
        assertEquals(1, changed.size());

        // setCurrentTab reports a change and moves the selection just as a click does.
        host.setCurrentTab(2);
        assertEquals(Arrays.asList("1:discover", "2:mine"), changed);
        assertTrue(tabView(2).isSelectedTab());
        assertFalse(tabView(1).isSelectedTab());
    }

    @Test
    public void selectingFirstTabReportsOnlyAfterIndicatorSlide() {
        tabView(1).performClick();
        changed.clear();

        // Tab 0 is marked selected at once, but its change arrives only after the main looper
        // runs; a second of idle time lets it through.
        tabView(0).performClick();
        assertTrue(tabView(0).isSelectedTab());
        assertTrue(changed.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("0:timetable"), changed);
    }

    @Test
    public void indicatorTakesTheWidthOfTheSelectedTabsText() {
        CustomTabIndicatorView indicator = (CustomTabIndicatorView) ((android.view.ViewGroup) host.getChildAt(0)).getChildAt(0);
        // padding is the indicator's width beyond tab 0's text on each side. After switching, the
        // width is expected to equal tab 1's text width plus twice that padding, within 0.01.
        float padding = (indicator.getIndicatorWidth() - tabView(0).getTextWidth()) / 2;
        assertTrue("the texts differ in width", tabView(0).getTextWidth() != tabView(1).getTextWidth());

        tabView(1).performClick();
        assertEquals(tabView(1).getTextWidth() + 2 * padding, indicator.getIndicatorWidth(), 0.01f);
    }
}
