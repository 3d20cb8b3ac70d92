/*
 * Scrolls a single-line TextView across the view with one ValueAnimator, moving its translationX
 * from the view's width to minus the text's width over ten seconds a pass. start cancels any
 * earlier run through stopScroll before it makes a new animator, and the repeat count chooses one
 * pass or endless passes. onPassEnd holds the scrollLast callback, which is run and cleared once
 * when the animator ends.
 */
package com.quavivik.ralnotor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The seller's copyright notice scrolling across the video: once (runOnce), without end
 * (runInfinite), or to the end of the pass under way (scrollLast).
 */
public class ContentSecurityView extends FrameLayout {
    public static final int SCROLL_MODE_RIGHT_TO_LEFT = 101;
    private static final long PASS_MS = 10000;
    private final TextView textView;
    private ValueAnimator animator;
    private Function0<Unit> onPassEnd;

    public ContentSecurityView(Context context) {
        this(context, null);
    }

    public ContentSecurityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setTextColor(0xCCFFFFFF);
        textView.setVisibility(INVISIBLE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextSize(int sp) {
        textView.setTextSize(sp);
    }

    /** Only right to left is offered. */
    public void setScrollMode(int mode) {
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public void runOnce() {
        start(0);
    }

    public void runInfinite() {
        start(ValueAnimator.INFINITE);
    }

    /** Keeps the pass under way going without end. */
    public void scrollInfinite() {
        if (animator != null && animator.isRunning()) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            runInfinite();
        }
    }

    /** Lets the pass under way end, then tells the callback (if any). */
    public void scrollLast(Function0<Unit> callback) {
        onPassEnd = callback;
        if (animator != null && animator.isRunning()) {
            // A repeat count of zero lets the pass under way finish as the last one;
            // onAnimationEnd then runs the stored callback.
            animator.setRepeatCount(0);
        } else if (callback != null) {
            onPassEnd = null;
            callback.invoke();
        }
    }

    public void stopScroll() {
        // Cleared before cancel, because cancel also ends the animator and onAnimationEnd would
        // otherwise run the callback.
        onPassEnd = null;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        textView.setVisibility(INVISIBLE);
    }

    private void start(int repeat) {
        stopScroll();
        // Empty text starts nothing and leaves the text hidden.
        if (textView.getText().length() == 0) {
            return;
        }
        textView.setVisibility(VISIBLE);
        // Measured unbounded to get the full single-line width, even when the text is wider than
        // this view.
        textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        final float from = getWidth();
        // A 1080 px wide view with 300 px of text runs from 1080 to -300, which is 1380 px in 10
        // s.
        final float to = -textView.getMeasuredWidth();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(PASS_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(repeat);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached on cancel, so a stopped run hides the text as well.
                textView.setVisibility(View.INVISIBLE);
                // Cleared before the call, so a callback that sets a new one through scrollLast
                // keeps it.
                Function0<Unit> callback = onPassEnd;
                onPassEnd = null;
                if (callback != null) {
                    callback.invoke();
                }
            }
        });
        animator.start();
    }

    public void setTextSize(float sp) {
        textView.setTextSize(sp);
    }
}
