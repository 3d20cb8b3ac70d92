/*
 * Builds the whole dialog in its constructor from a Builder. It makes a white vertical list with
 * an optional title, divider views and one centred TextView per item, then pins the window to the
 * bottom at full width. BottomSelectItemDialog reuses it by setting the Builder's package fields
 * selecting, titleColor and selectedItem. A tap dismisses the dialog before calling the listener
 * with the item's index.
 */
package com.quavivik.ralnotor.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices at the bottom of the screen, one line between each two; a tap hands the
 * choice's position to the listener. Selecting (BottomSelectItemDialog): the title always shows,
 * a line stands over each choice and the selected one is marked.
 */
public class BottomItemDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    BottomItemDialog(Builder builder) {
        super(builder.context);
        LinearLayout list = new LinearLayout(builder.context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // Every padding is 16 dp turned into pixels, so at density 2 it is 32 px.
        int pad = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        // In selecting mode the title view is added even when title is null, so the list always
        // has a header.
        if (builder.title != null || builder.selecting) {
            TextView title = new TextView(builder.context);
            title.setText(builder.title);
            title.setTextColor(builder.titleColor);
            title.setGravity(Gravity.CENTER);
            title.setPadding(pad, pad, pad, pad);
            list.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        for (int i = 0; i < builder.items.size(); i++) {
            // A line goes before every item but the first, plus one before the first when
            // selecting: three items give two lines, or three lines when selecting.
            if (i > 0 || builder.selecting) {
                View line = new View(builder.context);
                line.setBackgroundColor(builder.lineColor);
                list.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, builder.lineHeight);
            }
            TextView item = new TextView(builder.context);
            item.setText(builder.items.get(i));
            // Styles match items by index, so items past the end of a shorter array keep the
            // default look.
            if (builder.itemStyles != null && i < builder.itemStyles.length) {
                item.setTextAppearance(builder.itemStyles[i]);
            }
            if (builder.selecting) {
                // Set after the style, so this colour wins over the style's colour.
                // TextUtils.equals compares text, so every item equal to selectedItem is marked.
                item.setTextColor(TextUtils.equals(builder.items.get(i), builder.selectedItem) ? 0xFF2F5AFF : 0xFF222222);
            }
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            // Copied into a final so that each click listener keeps its own index.
            final int position = i;
            item.setOnClickListener(v -> {
                dismiss();
                if (builder.listener != null) {
                    builder.listener.onItemClick(position);
                }
            });
            list.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setContentView(list);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * setContext is needed before build, because the dialog and all of its views are made from
     * that context.
     */
    public static class Builder {
        private Context context;
        private List<String> items = new ArrayList<>();
        private int lineHeight = 1;
        private int lineColor = Color.LTGRAY;
        private OnItemClickListener listener;
        private CharSequence title;
        private int[] itemStyles;
        /**
         * Package-private so that BottomSelectItemDialog's builder can set them. The other fields
         * go through setters.
         */
        int titleColor = Color.GRAY;
        boolean selecting;
        String selectedItem;

        public Builder setItems(String[] items) {
            // Arrays.asList gives a fixed-size list backed by the array, not a copy of it.
            return setItems(java.util.Arrays.asList(items));
        }

        /** The items, each shown in its text style (a style resource). */
        public Builder setItems(String[] items, int[] styles) {
            // The styles stay set until replaced, so a later setItems call on its own does not
            // clear them.
            this.itemStyles = styles;
            return setItems(items);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        /** The line's height in pixels. */
        public Builder setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
            return this;
        }

        public Builder setLineColor(int lineColor) {
            this.lineColor = lineColor;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomItemDialog build() {
            return new BottomItemDialog(this);
        }
    }
}
