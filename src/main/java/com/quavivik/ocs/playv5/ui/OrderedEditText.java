/*
 * A one-line EditText that paints a label inside a circle at its left edge, under its own text.
 * updateDimensions sets the text size, circle size, height and padding, and refresh from PanelHost
 * calls it again. onDraw paints the circle, then the label, then the normal text. onMeasure forces
 * the height to the circle's background height. The circle and label colours change with the
 * enabled and focused states.
 */
package com.quavivik.ocs.playv5.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.quavivik.ocs.player.R;

import o.PanelHost;
import o.LayoutUtils;

/**
 * 有排序的EditText
 */

public class OrderedEditText extends EditText implements PanelHost {
    private Paint paint;
    /**
     * Starts empty, and nothing is drawn until a non-empty label is set.
     */
    private String label = "";
    private int leftMargin;
    private int bgHeight;
    private int circleRadius;
    /**
     * Cached text baseline. Zero means it has not been computed yet, and updateDimensions sets it
     * back to zero so it is recomputed.
     */
    private float baselineY = 0;

    public OrderedEditText(Context context) {
        super(context);
        init();
    }

    public OrderedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (!TextUtils.isEmpty(label)) {
            drawBackground(canvas);
            drawLabel(canvas);
        }
        // Drawn after the circle and label, so the field's text appears over them.
        super.onDraw(canvas);
    }

    private void drawLabel(Canvas canvas) {
        int textColor = getResources().getColor(R.color.ocs_text_white);
        // The label switches to the option colour when the field is disabled or focused.
        if (!isEnabled() || isFocused()) {
            textColor = getResources().getColor(R.color.ocs_exe_option_text);
        }

        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);

        if (baselineY == 0f) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Centres the glyph box vertically in bgHeight. For example, with bgHeight 60, top -28
            // and bottom 8, the baseline is 30 + 18 - 8 = 40. bgHeight / 2 uses integer division.
            baselineY = bgHeight / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        }

        float measureText = paint.measureText(label);
        // Adding getScrollX keeps the label fixed while the text scrolls sideways. Subtracting
        // half the text width centres it on the circle.
        canvas.drawText(label, getScrollX() + (leftMargin + circleRadius - measureText / 2),
                baselineY, paint);
    }

    private void drawBackground(Canvas canvas) {
        int backgroundColor = getResources().getColor(R.color.ocs_exe_order_text_bg);
        paint.setStyle(Paint.Style.FILL);

        if (!isEnabled()) {
            backgroundColor = getResources().getColor(R.color.transparent);
        }
        // Focus comes after the disabled check, so a focused field draws a stroked ring even when
        // disabled.
        if (isFocused()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getResources().getDimension(R.dimen.ocs_exe_bg_stoke_width));
            backgroundColor = getResources().getColor(R.color.ocs_exe_text_bg_stoke);

        }

        paint.setColor(backgroundColor);

        // The paint here may still hold stroke style, but font metrics depend only on text size
        // and typeface, so the baseline is the same.
        if (baselineY == 0f) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            baselineY = bgHeight / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        }

        canvas.drawCircle(getScrollX() + leftMargin + circleRadius,
                bgHeight / 2, circleRadius, paint);

    }


    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getCurrentTextColor());
        setSingleLine();
        updateDimensions();
    }

    public void setLabel(String label) {
        // A null or empty label is ignored, so once a label is set it cannot be cleared.
        if (!TextUtils.isEmpty(label)) {
            this.label = label;
        }
    }

    public void updateDimensions() {

        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                LayoutUtils.scale(getResources().getDimension(R.dimen.ocs_exe_edittext_text_size)));

        baselineY = 0f;
        leftMargin = LayoutUtils.scale(getResources().getDimension(R.dimen.ocs_exe_edittext_left_margin));
        circleRadius = LayoutUtils.scale(getResources().getDimension(R.dimen.ocs_exe_order_text_width) / 2);
        bgHeight = LayoutUtils.scale(getResources().getDimension(R.dimen.ocs_exe_text_bg_height));

        int topBottomPadding = 0;
        int rightPadding = LayoutUtils.scale(getResources().getDimension(R.dimen.ocs_exe_item_edittext_padding));
        // The value named rightPadding goes to the left side, and leftMargin goes to the right
        // side.
        setPadding(rightPadding, topBottomPadding, leftMargin, topBottomPadding);

        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so this is just the
        // scaled dimension in pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.scale(getResources().getDimension(R.dimen.ocs_exe_order_text_size)), getContext().getResources().getDisplayMetrics()));
    }


    @Override
    public void refresh() {
        updateDimensions();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height always equals bgHeight, whatever the spec asks. The width takes the spec size
        // even in UNSPECIFIED mode.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), bgHeight);
    }
}
