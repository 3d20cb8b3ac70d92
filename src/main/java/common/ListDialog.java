/*
 * Builds a list dialog in code, with no layout file: a white vertical LinearLayout holding a title
 * row and one centred text row per item, with optional one-pixel dividers. The Builder setters
 * only store values, and build reads them all at once and returns a new Dialog without showing it.
 * Colours are resource ids resolved in build, and 0 in any of them leaves the default look. Each
 * row's click handler dismisses the dialog and then reports the row's position in the items list.
 */
package common;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * A list of choices at the bottom of the screen (gravity), under a title; the selected item shows
 * in its own colour. A tap closes it and tells the listener the item's index.
 */
public final class ListDialog {
    /**
     * Only holds the Builder and listener types and is never instantiated.
     */
    private ListDialog() {
    }

    public interface OnItemClickListener {
        /**
         * index counts items only, from 0, so the title row and the dividers never shift it.
         */
        void onItemClick(int index);
    }

    public static final class Builder {
        private Activity activity;
        private String title;
        private int titleBgColor;
        private int titleTextColor;
        private int dividerColor;
        private boolean cancelable = true;
        private List<String> items;
        private int itemColor;
        private int selectedColor;
        private String selectedItem;
        private int gravity = Gravity.BOTTOM;
        private OnItemClickListener listener;

        public Builder attach(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Colour resources, as are the other colours. */
        public Builder setTitleBgColor(int color) {
            this.titleBgColor = color;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The list is stored, not copied, and is read in build, which calls size on it and so
         * needs it set.
         */
        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setItems(String[] items) {
            return setItems(Arrays.asList(items));
        }

        public Builder setItemColor(int color) {
            this.itemColor = color;
            return this;
        }

        public Builder setSelectedColor(int color) {
            this.selectedColor = color;
            return this;
        }

        /**
         * Compared with equals against every item, so duplicates all get selectedColor: with items
         * A, B, A and A selected, rows 0 and 2 are coloured.
         */
        public Builder setSelectedItem(String item) {
            this.selectedItem = item;
            return this;
        }

        /** 8 puts the list at the bottom of the screen; other values are Gravity values. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog build() {
            final Dialog dialog = new Dialog(activity);
            // Must come before setContentView, because Android refuses window features once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(cancelable);
            LinearLayout list = new LinearLayout(activity);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
            TextView titleView = row(title, titleTextColor);
            if (titleBgColor != 0) {
                titleView.setBackgroundColor(activity.getResources().getColor(titleBgColor));
            }
            list.addView(titleView);
            // Each divider is added before its item, so one sits under the title and none follows
            // the last item: three items give three dividers.
            for (int i = 0; i < items.size(); i++) {
                if (dividerColor != 0) {
                    View divider = new View(activity);
                    divider.setBackgroundColor(activity.getResources().getColor(dividerColor));
                    list.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                }
                // Copied because a lambda may only capture effectively final locals, and i changes
                // on each pass.
                final int index = i;
                // A matching item uses the selected colour only when that colour is set; otherwise
                // it falls back to itemColor.
                TextView item = row(items.get(i), items.get(i).equals(selectedItem) && selectedColor != 0 ? selectedColor : itemColor);
                item.setOnClickListener(v -> {
                    // The dialog closes even when no listener is set.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemClick(index);
                    }
                });
                list.addView(item);
            }
            dialog.setContentView(list);
            dialog.getWindow().setGravity(gravity == 8 ? Gravity.BOTTOM : gravity);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        private TextView row(String text, int color) {
            TextView view = new TextView(activity);
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(16);
            // Fourteen density-independent pixels: at density 2.0 that is 28 px of padding on
            // every side.
            int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            if (color != 0) {
                view.setTextColor(activity.getResources().getColor(color));
            }
            return view;
        }
    }
}
