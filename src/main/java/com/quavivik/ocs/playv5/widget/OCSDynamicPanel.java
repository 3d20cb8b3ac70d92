package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;

import common.ColorUtils2;

/**
 * A dynamic panel's frame: its colour and border, and its page in a view that scrolls both ways.
 */
public class OCSDynamicPanel extends DoubleScrollView {
    private final GradientDrawable background = new GradientDrawable();
    private View content;

    public OCSDynamicPanel(Context context) {
        super(context);
        background.setColor(Color.TRANSPARENT);
        setBackground(background);
    }

    public void setColor(String color) {
        background.setColor(ColorUtils2.parse(color, Color.TRANSPARENT));
    }

    public void setBorderStyle(DynamicPanelElementInfo info) {
        if (info.getBorderWidth() > 0) {
            background.setStroke(info.getBorderWidth(), ColorUtils2.parse(info.getBorderColor(), Color.GRAY));
        }
    }

    public void setContent(View content, FrameLayout.LayoutParams params) {
        if (this.content != null) {
            removeView(this.content);
        }
        this.content = content;
        addView(content, params);
    }

    /** Whether the panel has its page. */
    public boolean isReady() {
        return content != null;
    }

    /** Back to the page's top left. */
    public void refresh() {
        scrollTo(0, 0);
    }
}
