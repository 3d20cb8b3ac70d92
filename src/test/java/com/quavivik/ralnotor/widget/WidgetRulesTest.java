/*
 * Checks two UI rules through Robolectric. The first is which lines SimpleScoreToast shows for a
 * given score and coin amount, read back from the latest toast. The second is which states an
 * OfferSetAppBarStateChangeListener with a 200 threshold reports as an app bar with a 600 scroll
 * range moves through a series of offsets.
 */
package com.quavivik.ralnotor.widget;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.AppBarLayout;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The score toast's lines and the app bar's state thresholds. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    /**
     * ShadowToast.getLatestToast returns the most recent toast, so each call reads back the toast
     * it has just shown.
     */
    private static View toast(int score, int coin) {
        SimpleScoreToast.Companion.showToast(RuntimeEnvironment.getApplication(), "签到成功", score, coin);
        return ShadowToast.getLatestToast().getView();
    }

    @Test
    public void scoreToastShowsPositiveScoreAndCoinOnly() {
        View both = toast(5, 3);
        assertEquals("学分 +5", ((TextView) both.findViewById(R.id.score_number)).getText().toString());
        assertEquals("金币 +3", ((TextView) both.findViewById(R.id.coin_number)).getText().toString());

        // Positive values read as the label followed by +n. With a zero score, the score line is
        // gone and the coin line loses its start margin. A zero coin hides the coin line.
        View coinOnly = toast(0, 2);
        assertEquals(View.GONE, coinOnly.findViewById(R.id.score_number).getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) coinOnly.findViewById(R.id.coin_number).getLayoutParams()).getMarginStart());
        assertEquals(View.GONE, toast(4, 0).findViewById(R.id.coin_number).getVisibility());
    }

    @Test
    public void appBarStatesFollowTheExpandedOffset() {
        final List<OfferSetAppBarStateChangeListener.State> states = new ArrayList<>();
        AppBarLayout bar = new AppBarLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        AppBarLayout.LayoutParams scrolling = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600);
        scrolling.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        bar.addView(new View(RuntimeEnvironment.getApplication()), scrolling);
        // The total scroll range comes from the child's 600 px height and its scroll flag, so the
        // bar is measured first. The width is an exact 720 and the height is unbounded.
        bar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(600, bar.getTotalScrollRange());
        OfferSetAppBarStateChangeListener listener = new OfferSetAppBarStateChangeListener(200) {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                states.add(state);
            }
        };
        // Six offsets give four reports. -400 gives expanded, -450 idle and -550 collapsed. The
        // two -600s add nothing because the state repeats, and -499 gives expanded again.
        for (int offset : new int[] {-400, -450, -550, -600, -600, -499}) {
            listener.onOffsetChanged(bar, offset);
        }
        assertEquals(java.util.Arrays.asList(OfferSetAppBarStateChangeListener.State.EXPANDED,
                OfferSetAppBarStateChangeListener.State.IDLE, OfferSetAppBarStateChangeListener.State.COLLAPSED,
                OfferSetAppBarStateChangeListener.State.EXPANDED), states);
    }
}
