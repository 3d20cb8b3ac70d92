/*
 * Draws one line of text over its area. setUp sets the mode, opacity and text size, and
 * showWaterMark makes the text visible for a non-zero mode. For mode 1, startRunMask schedules the
 * move runnable, which places the text at random and reposts itself; stopRunMask, reset and
 * detaching cancel that loop. onDraw paints only while shown and with non-empty text.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The watermark over a course's video: the viewer's name, fixed in a corner (mode 2) or moving to
 * a new place now and then (mode 1), with the seller's opacity and size.
 */
public class SecurityView extends View {
    /**
     * Base delay between moves; freqRate divides it.
     */
    private static final long MOVE_INTERVAL_MS = 5000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int mode;
    private MarkConfig config = new MarkConfig();
    private boolean shown;
    private boolean running;
    private float x;
    private float y;

    private final Runnable move = new Runnable() {
        @Override
        public void run() {
            // Free range for the text: view width minus text width, and view height minus text
            // size, each floored at 0 so an oversized text stays at the edge.
            float w = Math.max(0, getWidth() - paint.measureText(text));
            float h = Math.max(0, getHeight() - paint.getTextSize());
            x = (float) (Math.random() * w);
            // Adding the text size makes y a baseline that keeps the glyphs below the top.
            y = (float) (Math.random() * h) + paint.getTextSize();
            invalidate();
            // A freqRate of 0 counts as 1, and values are floored at 0.1: 0 gives 5000 ms, 2 gives
            // 2500 ms, and 0.05 gives 50000 ms.
            long interval = (long) (MOVE_INTERVAL_MS / Math.max(0.1f, config.freqRate == 0 ? 1 : config.freqRate));
            postDelayed(this, interval);
        }
    };

    public static class MarkConfig {
        private float alpha = 0.5f;
        private int fontSize = 12;
        private float freqRate;
        private float speedRate;

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public void setFreqRate(float freqRate) {
            this.freqRate = freqRate;
        }

        public void setSpeedRate(float speedRate) {
            this.speedRate = speedRate;
        }
    }

    public SecurityView(Context context) {
        this(context, null);
    }

    public SecurityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** Mode 0 shows nothing, 1 a moving mark, 2 a fixed one. */
    public void setUp(int mode, MarkConfig config) {
        this.mode = mode;
        this.config = config;
        // Alpha is clamped to 0..1 and scaled to 0..255: 0.5 gives 127.
        paint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, config.alpha))));
        // fontSize is in sp; 0 or less falls back to 12.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.fontSize > 0 ? config.fontSize : 12,
                getResources().getDisplayMetrics()));
        // Start position: the left edge, with the baseline one text size down.
        x = 0;
        y = paint.getTextSize();
        invalidate();
    }

    public void showWaterMark() {
        shown = mode != 0;
        invalidate();
    }

    public void startRunMask() {
        // running prevents posting a second loop; modes 0 and 2 never move.
        if (mode == 1 && !running) {
            running = true;
            post(move);
        }
    }

    public void stopRunMask() {
        running = false;
        removeCallbacks(move);
    }

    public void reset() {
        stopRunMask();
        shown = false;
        mode = 0;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown && !text.isEmpty()) {
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRunMask();
    }

    public void hideWaterMark() {
        shown = false;
        invalidate();
    }
}
