/*
 * Draws one node of a timeline: a marker drawable, a vertical line above and below it that stops
 * linePadding short of the view's vertical center, and, in highlight mode, a gradient rectangle
 * along the top. initAttributes reads the styled attributes once and fills in defaults.
 * layoutElements works out every bound from the current size and fields, and it runs again from
 * onMeasure, onSizeChanged and each setter that changes geometry. onDraw only paints the bounds
 * already set. lineAlign chooses which line ends are pulled in by lineOffset, and lineMode 0 skips
 * setting line bounds.
 */
package com.quavivik.ralnotor.module.timetable.timeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ralnotor.R;

import o.DensityUtils;
import o.OnTimeTableListener;

public class TimelineView extends View {
    /**
     * Used only for highlightRect, and layoutElements installs the gradient shader on it.
     */
    private Paint paint;
    private Drawable startLine;
    private Drawable endLine;
    private Drawable marker;
    /**
     * Preferred marker edge in pixels. Layout shrinks it to the smaller padded dimension, so
     * markerSize 60 in an unpadded 100x40 view gives a 40-pixel square.
     */
    private int markerSize;
    private int lineSize;
    /**
     * When true the marker is centered in the whole view, and when false it is pinned to the
     * top-left padding corner.
     */
    private boolean markerRound;
    private int lineMode;//0时不布局线条
    private int lineAlign = 0;//0两端到边，1上端留出lineOffset，2下端留出lineOffset，3两端都留出lineOffset
    /**
     * Both line drawables are centered horizontally on this rectangle's centerX.
     */
    private Rect markerBounds;
    private int lineOffset;//背景矩形的高度，也是线条两端的偏移
    private Rect highlightRect;//背景矩形
    /**
     * onDraw compares this with the highlight mode to decide whether to paint highlightRect.
     */
    private int mode = OnTimeTableListener.Mode.getDefaultMode();
    private Shader gradientShader;//rect的填充
    private int linePadding = 0;//线条与视图中心之间的距离
    private boolean markerVisible = true;
    private Context context;

    /**
     * The context is stored before initAttributes runs because the defaults need it for dp
     * conversion and for resource lookups.
     */
    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        initAttributes(attrs);
    }


    /**
     * Attributes are read by index and the TypedArray is recycled before the fallback work. The
     * defaults are markerSize 20dp, lineSize 2px, lineMode 1 (lines laid out), linePadding 0 and
     * markerRound true.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.timeline_style);
        marker = typedArray.getDrawable(4);
        startLine = typedArray.getDrawable(0);
        endLine = typedArray.getDrawable(0);
        markerSize = typedArray.getDimensionPixelSize(6, DensityUtils.dp2px(context, 20f));
        lineSize = typedArray.getDimensionPixelSize(3, 2);
        lineMode = typedArray.getInt(1, 1);
        linePadding = typedArray.getDimensionPixelSize(2, 0);
        markerRound = typedArray.getBoolean(5, true);
        typedArray.recycle();
        // Fixed at 20dp and not read from attributes, and no setter changes it.
        lineOffset = DensityUtils.dp2px(context, 20f);

        if (marker == null) {
            marker = context.getResources().getDrawable(R.drawable.ic_timetable_marker);
        }

        // Both lines are read from the same attribute, so they are null together. The fallback
        // gives each one its own ColorDrawable because one drawable can hold only one set of
        // bounds.
        if (startLine == null && endLine == null) {
            startLine = new ColorDrawable(context.getResources().getColor(android.R.color.darker_gray));
            endLine = new ColorDrawable(context.getResources().getColor(android.R.color.darker_gray));
        }
    }

    /**
     * The wanted size is markerSize plus padding on each axis, resolved against the parent's spec.
     * layoutElements reads getWidth/getHeight, which still hold the last laid-out size here, and
     * it runs again from onSizeChanged once the new size is known.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = markerSize + getPaddingLeft() + getPaddingRight();
        int h = markerSize + getPaddingTop() + getPaddingBottom();
        w = resolveSizeAndState(w, widthMeasureSpec, 0);
        h = resolveSizeAndState(h, heightMeasureSpec, 0);
        setMeasuredDimension(w, h);
        layoutElements();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        layoutElements();
    }

    /**
     * Example: a 100x40 view with no padding, markerSize 20, markerRound true, lineSize 2,
     * lineAlign 0 and linePadding 0 gives marker (40,10,60,30), lineLeft 49, startLine
     * (49,0,51,20) and endLine (49,20,51,40).
     */
    private void layoutElements() {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int availableWidth = getWidth() - paddingLeft - paddingRight;
        int availableHeight = getHeight() - paddingTop - paddingBottom;
        // drawSize is capped by both padded dimensions so the marker never grows past the content
        // area.
        int drawSize = Math.min(markerSize, Math.min(availableWidth, availableHeight));
        int width = getWidth();
        int height = getHeight();
        if (markerRound && marker != null) {
            marker.setBounds(width / 2 - drawSize / 2, height / 2 - drawSize / 2, width / 2 + drawSize / 2, height / 2 + drawSize / 2);
            markerBounds = marker.getBounds();
        } else if (marker != null) {
            marker.setBounds(paddingLeft, paddingTop, paddingLeft + drawSize, paddingTop + drawSize);
            markerBounds = marker.getBounds();
        }

        // lineSize >> 1 rounds down, so for lineSize 3 the line spans from centerX-1 to centerX+2.
        int lineLeft = markerBounds.centerX() - (lineSize >> 1);
        // A lineAlign outside 0 to 3 matches no branch and leaves the line bounds as they were.
        if (lineMode != 0) {
            if (lineAlign == 3) {
                startLine.setBounds(lineLeft, lineOffset, lineSize + lineLeft, height / 2 - linePadding);
                endLine.setBounds(lineLeft, height / 2 + linePadding, lineSize + lineLeft, height - lineOffset);

            } else if (lineAlign == 0) {
                startLine.setBounds(lineLeft, 0, lineSize + lineLeft, height / 2 - linePadding);
                endLine.setBounds(lineLeft, height / 2 + linePadding, lineSize + lineLeft, height);
            } else if (lineAlign == 1) {
                startLine.setBounds(lineLeft, lineOffset, lineSize + lineLeft, height / 2 - linePadding);
                endLine.setBounds(lineLeft, height / 2 + linePadding, lineSize + lineLeft, height);
            } else if (lineAlign == 2) {
                startLine.setBounds(lineLeft, 0, lineSize + lineLeft, height / 2 - linePadding);
                endLine.setBounds(lineLeft, height / 2 + linePadding, lineSize + lineLeft, height - lineOffset);
            }
        }
        // Covers the top lineOffset pixels, is as wide as the line, and is centered on the view's
        // center rather than the marker's. The two differ when markerRound is false.
        highlightRect = new Rect(width / 2 - lineSize / 2, 0, width / 2 + lineSize / 2, lineOffset);
        // The gradient runs from y=lineOffset up to y=0, so the first color sits at the bottom
        // edge of highlightRect and the second at its top. MIRROR only affects pixels outside that
        // span.
        gradientShader = new LinearGradient(0, lineOffset, 0, 0, new int[]{Color.parseColor("#ECEDF2"), Color.parseColor("#ffffff")}, null, Shader.TileMode.MIRROR);
        paint.setShader(gradientShader);
    }

    public void setMarkerVisiable(boolean visiable) {
        markerVisible = visiable;
    }

    /**
     * Drawing order puts the highlight at the back, then the lines, with the marker painted on top
     * of them.
     */
    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (mode == OnTimeTableListener.Mode.getHighlightMode()) {
            c.drawRect(highlightRect, paint);
        }
        if (startLine != null) {
            startLine.draw(c);
        }
        if (endLine != null) {
            endLine.draw(c);
        }
        if (marker != null && markerVisible) {
            marker.draw(c);
        }
    }

    public void setMarker(Drawable mMarker) {
        marker = mMarker;
        layoutElements();
    }

    /**
     * SRC_ATOP tints only the drawable's non-transparent pixels and keeps its alpha.
     */
    public void setMarker(Drawable mMarker, int colorFilter) {
        marker = mMarker;
        marker.setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        layoutElements();
    }

    public void setMarkerColor(int color) {
        marker.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        layoutElements();
    }

    public void clearMarkerColor() {
        marker.clearColorFilter();
        layoutElements();
    }

    /**
     * Replaces the start line with a solid color, and setLineAlign then reruns layoutElements so
     * the new drawable gets bounds before it is drawn.
     */
    public void setStartLine(int i, int lineAlign) {
        startLine = new ColorDrawable(i);
        setLineAlign(lineAlign);
    }

    public void setEndLine(int i, int lineAlign) {
        endLine = new ColorDrawable(i);
        setLineAlign(lineAlign);
    }


    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
        layoutElements();
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        layoutElements();
    }

    public void setLinePadding(int linePadding) {
        this.linePadding = linePadding;
        layoutElements();
    }


    /**
     * Private drawable overloads that rerun layout directly instead of going through setLineAlign.
     */
    private void setStartLine(Drawable startLine) {
        this.startLine = startLine;
        layoutElements();
    }

    private void setEndLine(Drawable endLine) {
        this.endLine = endLine;
        layoutElements();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineAlign(int lineAlign) {
        this.lineAlign = lineAlign;
        layoutElements();
    }
}
