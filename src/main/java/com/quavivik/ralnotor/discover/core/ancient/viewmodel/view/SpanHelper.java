/*
 * Holds no state: the private constructor blocks instances, and the class only groups span types.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

import com.quavivik.ralnotor.discover.R;

/**
 * Spans of the discover lists' titles.
 */
public final class SpanHelper {
    private SpanHelper() {
    }

    /** A category label before a title: its text on a rounded tag background. */
    public static class ImageBackgroundSpan extends ReplacementSpan {
        /**
         * Both colours are resolved once, at construction, from the given context's resources.
         */
        private final int background;
        private final int textColor;

        public ImageBackgroundSpan(Context context) {
            background = ContextCompat.getColor(context, R.color.discover_recommend_tag_solid);
            textColor = ContextCompat.getColor(context, R.color.discover_tag_text_color);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The width is the measured text alone, so the background has no padding; fm is left
            // untouched, which keeps the line height.
            return Math.round(paint.measureText(text, start, end));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // The paint's colour is saved and restored after drawing, because the same Paint draws
            // the rest of the text.
            int color = paint.getColor();
            paint.setColor(background);
            // The rectangle runs from the line's top to its bottom with 8-pixel corner radii, and
            // its width is getSize's value before rounding.
            canvas.drawRoundRect(new RectF(x, top, x + paint.measureText(text, start, end), bottom), 8, 8, paint);
            paint.setColor(textColor);
            canvas.drawText(text, start, end, x, y, paint);
            paint.setColor(color);
        }
    }
}
