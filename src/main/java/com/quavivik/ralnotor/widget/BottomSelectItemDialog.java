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
 * A list of choices at the bottom of the screen under a title, the current one marked; choosing
 * one closes it and tells the listener the position.
 */
public class BottomSelectItemDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private BottomSelectItemDialog(final Builder builder) {
        super(builder.context);
        LinearLayout list = new LinearLayout(builder.context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        title.setTextColor(builder.titleColor);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        list.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < builder.items.size(); i++) {
            View line = new View(builder.context);
            line.setBackgroundColor(Color.LTGRAY);
            list.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, builder.lineHeight);
            TextView item = new TextView(builder.context);
            item.setText(builder.items.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setTextColor(TextUtils.equals(builder.items.get(i), builder.selectedItem) ? 0xFF2F5AFF : 0xFF222222);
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

    public static class Builder {
        private Context context;
        private CharSequence title;
        private int titleColor = Color.GRAY;
        private List<String> items = new ArrayList<>();
        private String selectedItem;
        private int lineHeight = 1;
        private OnItemClickListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setSelectedItem(String item) {
            this.selectedItem = item;
            return this;
        }

        /** The line's height in pixels. */
        public Builder setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSelectItemDialog build() {
            return new BottomSelectItemDialog(this);
        }
    }
}
