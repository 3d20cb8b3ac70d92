/*
 * Filters every edit of the field and weighs each inserted code point: 1 for ASCII, 2 for anything
 * else. Emoji (supplementary or other-symbol characters) are dropped, and so is anything that
 * would push the total past twice maxLength. If anything was dropped, the listener is told once
 * and only the kept text goes in.
 */
package com.quavivik.ralnotor.group.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field that takes no emoji and at most the given length in Chinese characters (twice as
 * many Latin ones: a character outside ASCII counts twice); input it cuts is told to the listener.
 */
public class ContainsEmojiEditText extends EditText {

    public interface Listener {
        void onFilter();
    }

    private Listener listener;
    private int maxLength = Integer.MAX_VALUE;

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                // The room left is the budget minus the weight of the text kept on both sides of
                // the replaced range. The long keeps the default Integer.MAX_VALUE from
                // overflowing when doubled. E.g. maxLength 5 with "abc" before the cursor leaves
                // 10 - 3 = 7.
                long room = maxLength * 2L - weight(dest, 0, dstart) - weight(dest, dend, dest.length());
                boolean cut = false;
                for (int i = start; i < end; i = Character.offsetByCodePoints(source, i, 1)) {
                    int cp = Character.codePointAt(source, i);
                    int w = cp < 0x80 ? 1 : 2;
                    // A rejected code point doesn't stop the loop, so later ones can still fit:
                    // with room 7, "中文字典" keeps three characters (5, 3, 1 left) and drops the
                    // fourth.
                    if (Character.getType(cp) == Character.OTHER_SYMBOL || Character.isSurrogate(source.charAt(i)) || w > room) {
                        cut = true;
                        continue;
                    }
                    room -= w;
                    kept.appendCodePoint(cp);
                }
                if (!cut) {
                    // Null tells the framework to keep the source as typed.
                    return null;
                }
                if (listener != null) {
                    listener.onFilter();
                }
                return kept;
            }
        }});
    }

    private static int weight(CharSequence s, int from, int to) {
        int w = 0;
        for (int i = from; i < to; i++) {
            w += s.charAt(i) < 0x80 ? 1 : 2;
        }
        return w;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setOnFilterListener(Listener listener) {
        this.listener = listener;
    }
}
