/*
 * Wraps a BottomItemDialog.Builder with selecting set to true and forwards each setter to it. The
 * private constructor hands that inner builder to BottomItemDialog, which builds the list. Its own
 * OnItemClickListener extends the base one, so a listener can be passed straight through.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;

import java.util.List;

/**
 * A list of choices at the bottom of the screen under a title, the current one marked; choosing
 * one closes it and tells the listener the position.
 */
public class BottomSelectItemDialog extends BottomItemDialog {

    public interface OnItemClickListener extends BottomItemDialog.OnItemClickListener {
    }

    private BottomSelectItemDialog(final Builder builder) {
        super(builder.list);
    }

    public static class Builder {
        private final BottomItemDialog.Builder list = new BottomItemDialog.Builder();

        /**
         * Set in the constructor so that every dialog from this builder shows the title, a line
         * over each item and the mark.
         */
        public Builder() {
            list.selecting = true;
        }

        public Builder setContext(Context context) {
            list.setContext(context);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            list.setTitle(title);
            return this;
        }

        public Builder setTitleColor(int color) {
            list.titleColor = color;
            return this;
        }

        public Builder setItems(List<String> items) {
            list.setItems(items);
            return this;
        }

        /**
         * Matched by text: with items A, B, A and A selected, positions 0 and 2 are both marked.
         */
        public Builder setSelectedItem(String item) {
            list.selectedItem = item;
            return this;
        }

        /** The line's height in pixels. */
        public Builder setLineHeight(int lineHeight) {
            list.setLineHeight(lineHeight);
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            list.setOnItemClickListener(listener);
            return this;
        }

        public BottomSelectItemDialog build() {
            return new BottomSelectItemDialog(this);
        }
    }
}
