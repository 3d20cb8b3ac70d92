/*
 * Creates CustomTipView and LoadMoreFooterView directly on the application context and checks
 * which child views each shows. The tip view is built from an AttributeSet holding only its text.
 * The footer is moved through its RETRY and NO_MORE states.
 */
package com.quavivik.ralnotor.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tip view's missing attributes and the load-more footer's states. */
@RunWith(RobolectricTestRunner.class)
public class CoreWidgetsTest {

    @Test
    public void tipViewHidesWhatItsAttributesLeaveOut() {
        // The AttributeSet supplies only the tip text, so the action button starts out GONE.
        CustomTipView tip = new CustomTipView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.cc_core_tip_text, "暂无作业").build());
        TextView text = tip.findViewById(R.id.tip_text);
        View action = tip.findViewById(R.id.tip_action_btn);
        assertEquals("暂无作业", text.getText().toString());
        assertEquals(View.GONE, action.getVisibility());

        // Setting empty text hides the text view, and giving the button a label makes it visible
        // again.
        tip.setTipText("");
        assertEquals(View.GONE, text.getVisibility());
        tip.setTipActionText("刷新");
        assertEquals(View.VISIBLE, action.getVisibility());
    }

    @Test
    public void footerShowsOneStateAtATimeAndRetries() {
        LoadMoreFooterView footer = new LoadMoreFooterView(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda record the call.
        boolean[] retried = {false};
        footer.setOnRetryListener(() -> retried[0] = true);
        footer.setFooterStatus(LoadMoreFooterView.LoadStatus.RETRY);
        // In RETRY the loading bar is GONE, and tapping the retry view calls the listener.
        assertEquals(View.GONE, footer.findViewById(R.id.loading_bar).getVisibility());
        footer.findViewById(R.id.retry).performClick();
        assertTrue(retried[0]);

        // setNoMoreHidden is set before NO_MORE, so the no-more view stays GONE, and the retry
        // view is GONE too.
        footer.setNoMoreHidden(true);
        footer.setFooterStatus(LoadMoreFooterView.LoadStatus.NO_MORE);
        assertEquals(View.GONE, footer.findViewById(R.id.no_more).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.retry).getVisibility());
    }
}
