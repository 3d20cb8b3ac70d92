/*
 * Draws a rounded progress bar whose gradient fill grows leftward from the right edge, with a
 * label whose glyphs turn white where the fill covers them. Callers use setTotalAndCurrentCount,
 * which animates the fill from full down to the capped count ratio, or setOverStatus, which enters
 * the finished state and fills to full, optionally with a short text-size pulse. Animator
 * callbacks write progress and pulseWidth and call postInvalidate. onDraw reads those fields along
 * with count and total, and onSizeChanged supplies the width, height, corner radius and text
 * baseline that both drawing steps use.
 */
package com.quavivik.ralnotor.module.discover.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class SaleProgressView extends View {

    private Paint textPaint, gradientPaint;
    private boolean over = false;
    private String overText;
    private int textColor;
    private float radius;
    private int total;
    private float overTextWidth;
    private float progress;
    private int width;
    private int height;
    /**
     * Holds the label text size in dp; drawLabel applies it on every draw, so the pulse animation
     * can vary it from 5 to 9.
     */
    private float pulseWidth;
    private float textBaseline;
    private int count;
    private PorterDuffXfermode xfermode;
    /**
     * Caps the fill fraction at 0.8, both as the target in setTotalAndCurrentCount and as the
     * starting point in setOverStatus.
     */
    private final float ratioLimit = 0.8f;
    /**
     * With the en-US locale the decimal separator is '.', so strings formatted with the "0.00"
     * pattern can be read back by Float.parseFloat.
     */
    private Locale locale = new Locale("en", "US");
    private String pattern = "0.00";
    private DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);

    public SaleProgressView(Context context) {
        this(context, null);
    }

    public SaleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();

    }

    private void initPaints() {

        overText = "";
        pulseWidth = 9f;
        textColor = Color.parseColor("#FF3271");

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(dpToPx(pulseWidth));
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        gradientPaint = new Paint();
        decimalFormat.applyPattern(pattern);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        radius = height / 2f;

        // The baseline is computed only once, so later text size changes do not move it; e.g.
        // height 40, ascent -28, descent 7 gives 20 - (3 + -14) = 31.
        if (textBaseline == 0) {
            Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
            textBaseline = height / 2 - (metricsInt.descent / 2 + metricsInt.ascent / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero total or count forces progress to 0, so the bar is skipped and the mask rectangle
        // has zero width.
        if(total==0 ||count==0){
            progress=0;
        }
        drawGradientBar(canvas);
        drawLabel(canvas);
    }

    private void drawGradientBar(Canvas canvas) {

        if (progress == 0) {
            return;
        }
        // The gradient spans the whole view diagonally rather than just the filled rectangle, so a
        // short fill shows only the colours near the right end.
        LinearGradient mShader = new LinearGradient(0, 0, width, height,
                new int[]{Color.parseColor("#FF63B9"), Color.parseColor("#FF3271")},
                null, Shader.TileMode.REPEAT);
        gradientPaint.setShader(mShader);
        // The left edge is width minus the filled share; e.g. width 300 and progress 0.25 give a
        // rectangle from 225 to 300.
        RectF gradientRect = new RectF(width - width * progress, 0, width, height);
        canvas.drawRoundRect(gradientRect, radius, radius, gradientPaint);

    }

    private void drawLabel(Canvas canvas) {

        // The percentage is capped at 80 to match ratioLimit; e.g. 1500 of 2000 gives "75.00". It
        // is shown only for counts of 1000 or more, and smaller counts show the raw number
        // instead.
        float ratio = (float) count / total * 100;
        if (ratio > 80) {
            ratio = 80;
        }
        String ratioDigit = decimalFormat.format(ratio);
        String text;
        if (count >= 1000) {
            text = String.format("仅剩%s%%", ratioDigit);
        } else {
            text = String.format("仅剩%s", count);
        }
        textPaint.setTextSize(dpToPx(pulseWidth));
        float textWidth = textPaint.measureText(text);

        // Text goes into an offscreen ARGB bitmap so that the later SRC_IN rectangle recolours
        // only pixels that already hold text.
        Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);
        textPaint.setColor(textColor);

        // In the over state the fixed completion text appears only when progress is exactly 1.0,
        // and no text is drawn before then; when not over, a zero count shows overText at the
        // left.
        if (over && progress == 1.0) {
            maskCanvas.drawText("抢到啦！", dpToPx(10), textBaseline, textPaint);
        } else if (!over) {
            if (count > 0) {
                maskCanvas.drawText(text, width - textWidth - dpToPx(10f), textBaseline, textPaint);
            } else {
                maskCanvas.drawText(overText, dpToPx(10), textBaseline, textPaint);
            }
        }
        // SRC_IN keeps the destination alpha, so the white rectangle turns text inside the filled
        // region white, leaves empty pixels transparent, and text outside it keeps textColor; the
        // xfermode is then cleared because textPaint is reused on the next frame.
        textPaint.setXfermode(xfermode);
        textPaint.setColor(Color.WHITE);
        RectF maskRect = new RectF(width - width * progress, 0, width, height);
        maskCanvas.drawRoundRect(maskRect, radius, radius, textPaint);
        canvas.drawBitmap(maskBitmap, 0, 0, null);
        textPaint.setXfermode(null);

    }

    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 9 dp at density 2.75 gives 24.75 + 0.5, which truncates to
        // 25.
        return (int) (dp * density + 0.5f);
    }

    private int spToPx(float sp) {
        float scaleDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaleDensity + 0.5f);
    }

    public void setTotalAndCurrentCount(int total, int count) {
        this.total = total;

        // count is clamped into 0..total before it is stored.
        if (count > total) {
            count = total;
        }
        if (count < 0) {
            count = 0;
        }

        this.count = count;
        float ratio = 0;
        try {
            // The ratio is rounded to two decimals by formatting and parsing, and a failure is
            // caught, leaving it at 0; e.g. 50 of 200 gives 0.25, while 190 of 200 gives 0.95,
            // which is then capped to 0.8.
            ratio = Float.parseFloat(decimalFormat.format((float) count / this.total));
        } catch (Exception e) {
            e.printStackTrace();

        }
        float realRatio = ratio > ratioLimit ? ratioLimit : ratio;
        // The bar animates from full down to the target over 500 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(1, realRatio);
        animator.setDuration(500);
        final int fCount = count;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // With a zero count the callbacks never write progress, and onDraw's zeroing
                // decides what is drawn.
                if (fCount > 0) {
                    Float value = (Float) valueAnimator.getAnimatedValue();
                    progress = Float.parseFloat(decimalFormat.format(value));
                    postInvalidate();
                }
            }
        });
        animator.start();
    }

    public void setOverStatus(int total, int count, boolean showAnimator) {
        this.total = total;
        if (count > total) {
            count = total;
        }
        if (count < 0) {
            count = 0;
        }
        this.count = count;

        over = true;

        if (showAnimator) {
            float ratio = 0;
            // Starts from the same rounded, capped ratio as setTotalAndCurrentCount, then grows to
            // full in 300 ms.
            ratio = Float.parseFloat(decimalFormat.format((float) count / this.total));
            float firstRatio = ratio > ratioLimit ? ratioLimit : ratio;
            ValueAnimator animator1 = ValueAnimator.ofFloat(firstRatio, 1.0f);
            animator1.setDuration(300);
            final ValueAnimator pulseAnimator = ValueAnimator.ofFloat(5f, 9f);
            pulseAnimator.setDuration(50);
            final int fCount = count;
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (fCount > 0) {
                        Float value = (Float) valueAnimator.getAnimatedValue();
                        progress = Float.parseFloat(decimalFormat.format(value));

                        postInvalidate();
                        // The pulse starts once the two-decimal value reads 1.0, which the final
                        // frame delivers because the animation ends at 1.0f.
                        if (progress == 1.0f) {
                            pulseAnimator.start();

                        }
                    }
                }
            });
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The pulse grows the text from 5 to 9 dp over 50 ms, ending at the initial
                    // size of 9.
                    pulseWidth = (Float) valueAnimator.getAnimatedValue();
                    postInvalidate();
                }
            });
            animator1.start();
        } else {
            // Without animation the bar jumps straight to full, which also lets drawLabel show the
            // completion text.
            progress = 1.0f;
            postInvalidate();
        }
    }

    public void setOverText(String text) {
        // Null or empty text is ignored, keeping the previous value, which starts as "".
        if (TextUtils.isEmpty(text)) {
            return;
        }

        overText = text;
        overTextWidth = textPaint.measureText(overText);
        postInvalidate();
    }
}
