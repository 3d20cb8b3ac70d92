package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetBroadcastData;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserLeaveVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The live room's widget layer: the widgets the teacher opens (a row each with its name),
 * collapsed to their names or expanded; closing one tells the room.
 */
public class WidgetFragment extends AbstractFragment {

    public interface Listener {
        void onWidgetClosed(WidgetCommonInfo info);
    }

    private final Map<String, WidgetCommonInfo> widgets = new LinkedHashMap<>();
    private Listener listener;
    private LinearLayout list;
    private boolean expanded;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        show();
        return list;
    }

    public void openWidget(WidgetFullObject widget) {
        WidgetCommonInfo info = widget.getWidgetCommonInfo();
        if (info != null) {
            widgets.put(info.getWidgetKey(), info);
            expanded = true;
            show();
        }
    }

    /** The teacher closed the widget: the room hears it. */
    public void closeWidget(WidgetCommonInfo info) {
        if (widgets.remove(info.getWidgetKey()) != null) {
            show();
            if (listener != null) {
                listener.onWidgetClosed(info);
            }
        }
    }

    public void onBroadcastData(WidgetBroadcastData data) {
        show();
    }

    public void onUserLeave(WidgetUserLeaveVo data) {
        show();
    }

    public void collapse() {
        expanded = false;
        show();
    }

    public boolean isCollapsed() {
        return !expanded;
    }

    public boolean isExpanded() {
        return expanded && !widgets.isEmpty();
    }

    /** The widgets keep their rows in either orientation. */
    public void onOrientationChanged(int orientation) {
        show();
    }

    private void show() {
        if (list == null) {
            return;
        }
        list.removeAllViews();
        for (WidgetCommonInfo info : widgets.values()) {
            TextView row = new TextView(list.getContext());
            row.setText(info.getName());
            list.addView(row);
        }
        list.setVisibility(widgets.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
