/*
 * Binds PopWindowIconItem entries into rows inflated from the configuration's layout, finding the
 * child views by the five ids given. items and configuration are package-visible so that
 * ListPopWindow.Builder can fill them. The configuration must carry a layout before the first
 * getView.
 */
package com.quavivik.ralnotor.widget.popwindow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a ListPopWindow in the item layout of its configuration, by the ids of the text,
 * the divider line, the icon, the badge point and the item's root; the last item has no line.
 */
public class ListIconPopWindowAdapter extends BaseAdapter {
    private final int textId;
    private final int lineId;
    private final int imageId;
    private final int pointId;
    private final int viewId;
    final List<PopWindowIconItem> items = new ArrayList<>();
    /**
     * Replaced by Builder.itemConfiguration; the default has layout 0 and no text colour.
     */
    ListPopWindow.ItemConfiguration configuration = new ListPopWindow.ItemConfiguration();

    public ListIconPopWindowAdapter(int textId, int lineId, int imageId, int pointId, int viewId) {
        this.textId = textId;
        this.lineId = lineId;
        this.imageId = imageId;
        this.pointId = pointId;
        this.viewId = viewId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PopWindowIconItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView, so each view state below is set on every call to overwrite what the
        // recycled row showed.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(configuration.getLayoutResId(), parent, false);
        PopWindowIconItem item = items.get(position);
        TextView text = view.findViewById(textId);
        text.setText(item.getText());
        // A colour id of 0 keeps the layout's own text colour.
        if (configuration.getTextColorResId() != 0) {
            text.setTextColor(parent.getContext().getResources().getColor(configuration.getTextColorResId()));
        }
        ((ImageView) view.findViewById(imageId)).setImageResource(item.getIconResId());
        // The line is hidden on the last item only: with 4 items, that is position 3.
        view.findViewById(lineId).setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        // The badge point is always hidden and the item root always shown.
        view.findViewById(pointId).setVisibility(View.GONE);
        view.findViewById(viewId).setVisibility(View.VISIBLE);
        return view;
    }
}
