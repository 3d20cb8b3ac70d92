/*
 * Draws whiteboard shapes and text into an off-screen ARGB_4444 bitmap through one shared Paint,
 * then copies that bitmap onto a view's Canvas in draw(Canvas). setSize must be called with
 * nonzero sizes before drawing does anything, since draw(GNode) returns while no canvas exists.
 * Color, width, font and style setters all change the same Paint, so whichever of setFillColor or
 * setStrokeColor ran last decides whether the next shape is filled or outlined. Each shape is
 * wrapped in a GNode and drawn between save and restore, so an optional clip rect affects only
 * that shape. release frees the bitmap and asks the proxy to redraw.
 */
package com.quavivik.ralnotor.whiteboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.quavivik.ralnotor.whiteboard.graphic.GLine;
import com.quavivik.ralnotor.whiteboard.graphic.GNode;
import com.quavivik.ralnotor.whiteboard.graphic.GOval;
import com.quavivik.ralnotor.whiteboard.graphic.GPath;
import com.quavivik.ralnotor.whiteboard.graphic.GRect;
import com.quavivik.ralnotor.whiteboard.graphic.GText;
import com.quavivik.ralnotor.whiteboard.graphic.typeface.TypeFaceWrapper;
import com.quavivik.ralnotor.whiteboard.model.Color;
import com.quavivik.ralnotor.whiteboard.model.Point;
import com.quavivik.ralnotor.whiteboard.model.Rect;

import java.util.ArrayList;

/**
 * 以Android Canvas实现的Whiteboard Context Impl
 */
public class GraphicContextImpl extends AbstractGraphicContext {
    /**
     * These four fields mirror what was last set on mPaint, so the getters can answer without
     * reading the Paint.
     */
    protected float fontSize = 0;
    protected Color fillColor = null;
    protected Color strokeColor = null;
    protected float lineWidth = 0;
    protected Bitmap mBitmap = null;
    protected Canvas mCanvas;
    protected Rect mClipRect;
    protected Paint mPaint;
    protected TypeFaceWrapper mTypeface;
    private final PorterDuffXfermode X_FER_MODE_CLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * Used by clearRect: drawing with DST_OUT removes the destination pixels under the shape.
     */
    private final PorterDuffXfermode X_FER_MODE_DST_OUT = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    public GraphicContextImpl(TypeFaceWrapper typeface) {
        super();
        mPaint = new Paint();
        mPaint.setAntiAlias(true); // 设置画笔的锯齿效果
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mTypeface = typeface;
    }

    public GraphicContextImpl() {
        this(null);
    }

    protected void createCanvas(int width, int height) {
        // Frees the old bitmap before a new one is allocated, which also triggers commitDraw.
        release();
        // ARGB_4444 keeps an alpha channel, needed for erasing, at two bytes per pixel.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Log.d("cc_wb", "createCanvas w:" + width + " h:" + height + " hash:" + hashCode());
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    public void setSize(int width, int height) {
        Log.d("cc_wb", "setSize w:" + width + " h:" + height + " hash" + hashCode());
        // Zero sizes are ignored, since Bitmap.createBitmap rejects a zero width or height.
        if (width == 0 || height == 0) {
            return;
        }
        // The bitmap is reallocated only when it is too small in either dimension; otherwise it is
        // kept and wiped. Example: 800x600 then 640x480 reuses and clears it; a later 900x480
        // creates a new 900x480 bitmap.
        if (mBitmap == null || mBitmap.getWidth() < width || mBitmap.getHeight() < height) {
            createCanvas(width, height);
        } else {
            clear();
        }
    }

    protected int getGraphicsColor(Color color) {
        // Alpha is forced to 255 and only the low 8 bits of each channel are kept, so every color
        // set here is opaque.
        return android.graphics.Color.argb(255, color.getR() & 0xFF, color.getG() & 0xFF, color.getB() & 0xFF);
    }

    @Override
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        mPaint.setTextSize(fontSize);
    }

    @Override
    public float getFontSize() {
        return fontSize;
    }

    @Override
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
        // Setting a fill color also switches the paint to FILL, overriding an earlier
        // setStrokeColor.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getGraphicsColor(fillColor));
    }

    @Override
    public Color getFillColor() {
        return fillColor;
    }

    @Override
    public void clearFillColor() {
        fillColor = null;
        // Color 0 is transparent black, so shapes drawn before the next color is set leave no
        // visible mark.
        mPaint.setColor(0);
    }

    @Override
    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getGraphicsColor(strokeColor));
    }

    @Override
    public Color getStrokeColor() {
        return strokeColor;
    }

    @Override
    public void clearStrokeColor() {
        strokeColor = null;
        mPaint.setColor(0);
    }

    @Override
    public void setClipRect(Rect rect) {
        mClipRect = rect;
    }

    @Override
    public Rect getClipRect() {
        return mClipRect;
    }

    @Override
    public void clearClipRect() {
        mClipRect = null;
    }

    @Override
    public void setLineWidth(float i) {
        // Widths below 1, negatives included, become 0, which Android's Paint draws as a one-pixel
        // hairline.
        if (i < 1) {
            i = 0;
        }
        lineWidth = i;
        mPaint.setStrokeWidth(lineWidth);
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    private void draw(GNode node) {
        if (mCanvas == null) {
            return;
        }
        // save and restore keep the clip from leaking into later draws.
        mCanvas.save();
        if (mClipRect != null) {
            Point originPoint = mClipRect.getOrigin();
            // Turns origin plus size into left, top, right, bottom; origin (10,20) with size
            // 100x50 gives (10,20,110,70).
            mCanvas.clipRect(new RectF(originPoint.getX(), originPoint.getY(), originPoint.getX()
                + mClipRect.getSize().getWidth(), originPoint.getY() + mClipRect.getSize().getHeight()));
        }
        node.draw(mCanvas, mPaint);
        mCanvas.restore();
    }

    private void markCoordinate(float x, float y) {
        // Writes the point's coordinates as text at that point with the current paint, straight to
        // mCanvas, with no save or clip.
        String c = String.format("(%1$f,%2$f)", x, y);
        mCanvas.drawText(c, x, y, mPaint);
    }

    @Override
    public void drawLine(Point from, Point to) {
        draw(new GLine(from.getX(), from.getY(), to.getX(), to.getY()));
    }

    @Override
    public void drawLines(ArrayList<Point> points) {
        // A single point or an empty list draws nothing.
        if (points.size() >= 2) {
            draw(new GPath(points));
        }
    }

    @Override
    public void drawRect(Rect rect) {
        draw(new GRect(rect.getOrigin().getX(), rect.getOrigin().getY(), rect.getOrigin().getX()
            + rect.getSize().getWidth(), rect.getOrigin().getY() + rect.getSize().getHeight()));
    }

    @Override
    public void drawEllipse(Rect rect) {
        draw(new GOval(rect.getOrigin().getX(), rect.getOrigin().getY(), rect.getOrigin().getX()
            + rect.getSize().getWidth(), rect.getOrigin().getY() + rect.getSize().getHeight()));
    }

    @Override
    public void drawText(String text, Rect rect) {
        // isHorizontal passes the proxy's orientation into the text node.
        draw(new GText(text, rect.getOrigin().getX(), rect.getOrigin().getY(), rect.getOrigin().getX()
            + rect.getSize().getWidth(), rect.getOrigin().getY() + rect.getSize().getHeight(), mTypeface,
            isHorizontal()));
    }

    @Override
    public void drawCircle(final Point point, final float radius) {
        draw(new GNode() {

            @Override
            public void draw(Canvas canvas, Paint paint) {
                // The radius argument is halved, so it acts as a diameter: radius 20 draws a
                // circle of radius 10.
                canvas.drawCircle(point.getX(), point.getY(), radius / 2f, paint);
            }
        });
    }

    @Override
    public void drawCursor(final Point point, final float radius) {
        draw(new GNode() {

            @Override
            public void draw(Canvas canvas, Paint paint) {
                // paint is the same object as mPaint; the outer ring is drawn faint at alpha 70,
                // then alpha returns to 255 for the inner dot at a quarter of the value. Since
                // colors here are always opaque, 255 restores the earlier color.
                mPaint.setAlpha(70);
                canvas.drawCircle(point.getX(), point.getY(), radius / 2f, paint);
                mPaint.setAlpha(255);
                canvas.drawCircle(point.getX(), point.getY(), radius / 4f, paint);
            }
        });
    }

    @Override
    public void clearRect(Rect rect) {
        // Filling with DST_OUT makes the rect's pixels transparent. The xfermode is reset
        // afterwards, but the style stays FILL.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setXfermode(X_FER_MODE_DST_OUT);
        drawRect(rect);
        mPaint.setXfermode(null);
    }

    @Override
    public void clear() {
        if (mBitmap != null) {
            // eraseColor(0) makes every pixel transparent and keeps the allocation.
            mBitmap.eraseColor(0);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // mCanvas and mBitmap are set together in createCanvas and cleared together in release, so
        // checking mCanvas also guards mBitmap.
        if (mCanvas != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public void destroy() {
        release();
        if (mProxy != null) {
            mProxy = null;
        }
    }

    protected void release() {
        Log.d("cc_wb", "release hash" + hashCode());
        if (mCanvas != null) {
            // The bitmap is detached from the canvas before it is recycled.
            mCanvas.setBitmap(null);
            mCanvas = null;
        }
        // Invalidates the proxy's view so it redraws without the bitmap; in destroy this runs
        // before mProxy is cleared.
        commitDraw();
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
        }
        mBitmap = null;
        // System.gc is only a hint to the runtime.
        System.gc();
    }
}
