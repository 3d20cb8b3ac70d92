package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.ElementInfo;

/**
 * A courseware widget (an exercise on the page): it shows its title and keeps the touches on it
 * from turning the page.
 */
public class EleWidgetView extends TextView {
    public EleWidgetView(Context context, ElementInfo info) {
        super(context);
        setText(info.getText());
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.ocs_widget_bg);
        setTextColor(getResources().getColor(R.color.ocs_text_white));
    }

    /** Whether the touch falls on this widget while it shows. */
    public boolean hitTest(MotionEvent ev) {
        if (getVisibility() != VISIBLE || getAlpha() == 0) {
            return false;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
