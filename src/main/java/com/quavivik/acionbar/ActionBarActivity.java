/*
 * Gives AbsActionBarActivity this app's action bar: getLayoutId names the screen layout,
 * getContentContainer finds where the subclass's content goes inside it, and createActionBar
 * gathers the bar's views from that layout into one ActionBarViews. HJActionBar holds no views
 * itself and asks getActionBarViews on each call, so it reflects whatever bar the base class
 * currently holds.
 */
package com.quavivik.acionbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.framework.app.AbsActionBarActivity;
import com.quavivik.ralnotor.R;

/**
 * A screen under the app's action bar (back icon, title, right actions); the subclass's content
 * goes below it.
 */
public abstract class ActionBarActivity extends AbsActionBarActivity {

    /** The parts of the action bar that a screen styles. */
    public final class HJActionBar {
        public ImageView getIconView() {
            return getActionBarViews().getLeftIcon();
        }

        public View getActionBarLayout() {
            return getActionBarViews().getRootView();
        }

        public TextView getTitleView() {
            return getActionBarViews().getTitleView();
        }
    }

    private final HJActionBar hjActionBar = new HJActionBar();

    public HJActionBar getHJActionBar() {
        return hjActionBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hj_action_bar_activity;
    }

    @Override
    protected ViewGroup getContentContainer() {
        // The cast assumes action_bar_content in hj_action_bar_activity is a ViewGroup.
        return (ViewGroup) findViewById(R.id.action_bar_content);
    }

    @Override
    protected ActionBarViews createActionBar() {
        // Each id must exist in hj_action_bar_activity; findViewById returns null for a missing
        // one, and that null is passed into ActionBarViews unchecked.
        return new ActionBarViews(findViewById(R.id.action_bar_root), (ViewGroup) findViewById(R.id.action_bar_custom),
                (ImageView) findViewById(R.id.action_bar_left_icon), (ImageView) findViewById(R.id.action_bar_right_icon),
                (ImageView) findViewById(R.id.action_bar_secondary_icon), (TextView) findViewById(R.id.action_bar_message),
                (TextView) findViewById(R.id.action_bar_title), findViewById(R.id.action_bar_bottom),
                findViewById(R.id.action_bar_progress));
    }
}
