/*
 * Builder collects an adapter, items, sizes and styles, and build passes itself to the private
 * constructor, which makes a ListView on the adapter and sets up the window. popWindowAdapter must
 * be called before appendListItem, itemConfiguration or build, because those read the adapter. A
 * tap closes the window first, then goes to the configuration's item listener.
 */
package com.quavivik.ralnotor.widget.popwindow;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A small menu that drops down from a view: a list of icon items, one tap closes it.
 */
public class ListPopWindow extends PopupWindow {
    private final ListView listView;

    private ListPopWindow(Builder builder) {
        super(builder.context);
        listView = new ListView(builder.context);
        listView.setAdapter(builder.adapter);
        // The listener is read from the adapter's configuration at tap time, so the configuration
        // given last to the builder is the one used.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (builder.adapter.configuration.getItemClickListener() != null) {
                builder.adapter.configuration.getItemClickListener().onPopWindowItemClick(parent, view, position, id);
            }
        });
        setContentView(listView);
        float density = builder.context.getResources().getDisplayMetrics().density;
        // windowWidth is in dp: 160 on a density-2 screen gives 320 px, and an unset width gives
        // 0.
        setWidth((int) (builder.windowWidth * density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the window takes focus and key events; outside-touchable so touches outside
        // it are delivered to it.
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(builder.animationStyleResId);
        // A background id of 0 keeps the PopupWindow's default background.
        if (builder.backgroundResId != 0) {
            setBackgroundDrawable(builder.context.getResources().getDrawable(builder.backgroundResId));
        }
    }

    public ListView getListView() {
        return listView;
    }

    public static class ItemConfiguration {
        private int layoutResId;
        private int textColorResId;
        private OnPopWindowItemClickListener itemClickListener;

        public void setLayoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
        }

        public int getLayoutResId() {
            return layoutResId;
        }

        public void setTextColorResId(int textColorResId) {
            this.textColorResId = textColorResId;
        }

        public int getTextColorResId() {
            return textColorResId;
        }

        public void setItemClickListener(OnPopWindowItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public OnPopWindowItemClickListener getItemClickListener() {
            return itemClickListener;
        }
    }

    public static class Builder {
        private final Context context;
        private ListIconPopWindowAdapter adapter;
        private int animationStyleResId;
        private int backgroundResId;
        private int windowWidth;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder popWindowAdapter(ListIconPopWindowAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder appendListItem(PopWindowIconItem item) {
            // Appends to the adapter's own list; items show in the order added.
            adapter.items.add(item);
            return this;
        }

        public Builder animationStyleResId(int animationStyleResId) {
            this.animationStyleResId = animationStyleResId;
            return this;
        }

        public Builder backgroundResId(int backgroundResId) {
            this.backgroundResId = backgroundResId;
            return this;
        }

        /** In dp. */
        public Builder windowWidth(int windowWidth) {
            this.windowWidth = windowWidth;
            return this;
        }

        public Builder itemConfiguration(ItemConfiguration configuration) {
            // Replaces the adapter's configuration, dropping any earlier one.
            adapter.configuration = configuration;
            return this;
        }

        public ListPopWindow build() {
            // Each build makes a new window over the same adapter.
            return new ListPopWindow(this);
        }
    }
}
