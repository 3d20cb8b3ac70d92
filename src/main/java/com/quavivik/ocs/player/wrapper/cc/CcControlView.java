/*
 * getLayoutId names the controller's layout, and bindViews receives its root and looks up the
 * back, next, title, hint and top-right views. The setters use those fields, so they work only
 * after binding has run. show and hide extend the controller's own and then tell the optional
 * visibility listener. hide also takes the rating hint down, so the hint lasts only while the
 * controls stay up.
 */
package com.quavivik.ocs.player.wrapper.cc;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjplayer.sdk.widget.media.HJMediaController;
import com.quavivik.ocs.player.R;

/**
 * The courseware player's controls: the media controller's bar with a back button, the title, a
 * top-right bar the owner fills, a next button and the rating hint. It tells a listener when it
 * shows or hides.
 */
public class CcControlView extends HJMediaController {
    private ImageView backButton;
    private ImageView nextButton;
    private TextView titleView;
    private TextView evaluateHint;
    private LinearLayout topRightLayout;
    private VisibilityListener visibilityListener;

    public interface VisibilityListener {
        void onControlVisibilityChanged(boolean visible);
    }

    public CcControlView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ocs_cc_control_view;
    }

    @Override
    protected void bindViews(View root) {
        // The controller binds its own views first, and the extra views are found in the same root
        // afterwards.
        super.bindViews(root);
        backButton = root.findViewById(R.id.cc_control_back);
        nextButton = root.findViewById(R.id.cc_control_next);
        titleView = root.findViewById(R.id.cc_control_title);
        evaluateHint = root.findViewById(R.id.cc_control_evaluate_hint);
        topRightLayout = root.findViewById(R.id.cc_control_top_right);
    }

    public LinearLayout getTopRightLayout() {
        return topRightLayout;
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        // backButton is null until bindViews has run, so calling this earlier throws.
        backButton.setOnClickListener(listener);
    }

    public void setOnNextClickListener(View.OnClickListener listener) {
        nextButton.setOnClickListener(listener);
    }

    public void setNextVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no room in the bar.
        nextButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /** Shows the hint that the course may be rated now, until the controls hide. */
    public void showEvaluateHint() {
        evaluateHint.setVisibility(VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        // The listener hears of the change only after the controller has shown itself.
        if (visibilityListener != null) {
            visibilityListener.onControlVisibilityChanged(true);
        }
    }

    @Override
    public void hide() {
        super.hide();
        // evaluateHint is null until bindViews runs, and this check lets hide work before then.
        if (evaluateHint != null) {
            evaluateHint.setVisibility(GONE);
        }
        if (visibilityListener != null) {
            visibilityListener.onControlVisibilityChanged(false);
        }
    }
}
