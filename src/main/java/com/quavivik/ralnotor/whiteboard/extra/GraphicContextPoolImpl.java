/*
 * Renders whiteboard shapes into an offscreen bitmap borrowed from a BitmapPool, then copies that
 * bitmap onto a view canvas in draw(Canvas). setSize must run first: it borrows a bitmap and
 * builds mCanvas, or erases and reuses the current bitmap if it is already big enough. Until then
 * every shape call does nothing, because draw(GNode) returns while mCanvas is null. All style
 * setters change one shared Paint, so the last of setFillColor, setStrokeColor or clearRect
 * decides fill or stroke for the next shape. Each shape becomes a GNode drawn through draw(GNode),
 * which applies the optional clip rect, and release or destroy hand the bitmap back to the pool.
 */
package com.quavivik.ralnotor.whiteboard.extra;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.quavivik.ralnotor.whiteboard.AbstractGraphicContext;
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

public class GraphicContextPoolImpl extends AbstractGraphicContext {
    private BitmapPool mPool;
    /**
     * Bitmap currently borrowed from mPool; it is set and cleared together with mCanvas in
     * createCanvas and release.
     */
    private BitmapWrapper mBitmapWarp;

    protected Paint mPaint;

    protected Canvas mCanvas;

    protected Rect mClipRect;

    /**
     * Cached values for the getters only; the Paint holds the state that drawing actually uses.
     */
    protected float fontSize = 0;
    protected Color fillColor = null;
    protected Color strokeColor = null;
    protected float lineWidth = 0;

    protected TypeFaceWrapper mTypeface;

    public GraphicContextPoolImpl(BitmapPool pool) {
        this(pool, null);
    }

    public GraphicContextPoolImpl(BitmapPool pool, TypeFaceWrapper typeFaceWrapper) {
        mPool = pool;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mTypeface = typeFaceWrapper;
    }

    @Override
    public void setFontSize(float size) {
        fontSize = size;
        mPaint.setTextSize(size);
    }

    @Override
    public float getFontSize() {
        return fontSize;
    }

    @Override
    public void setFillColor(Color color) {
        fillColor = color;
        // Switches the shared paint to FILL, so later shapes are filled until a stroke colour is
        // set.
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
        // Sets the paint colour to 0, which is fully transparent. Fill and stroke share this one
        // colour, so after clearing either, shapes draw invisibly until a colour is set again.
        mPaint.setColor(0);
    }

    @Override
    public void setStrokeColor(Color color) {
        strokeColor = color;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getGraphicsColor(strokeColor));
    }

    @Override
    public void destroy() {
        // Hands the bitmap back to the pool and drops the canvas before clearing the inherited
        // proxy.
        this.release();
        if (mProxy != null) {
            mProxy = null;
        }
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
        // Kept by reference and applied inside draw(GNode) on every later shape, not now.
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
    public void setLineWidth(float width) {
        // widths below one pixel become hairlines
        if (width < 1) {
            // The stored width becomes 0 too, so setLineWidth(0.5f) makes getLineWidth return 0.
            width = 0;
        }
        lineWidth = width;
        mPaint.setStrokeWidth(width);
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public void drawLine(Point begin, Point end) {
        draw(new GLine(begin.getX(), begin.getY(), end.getX(), end.getY()));
    }

    @Override
    public void drawLines(ArrayList<Point> points) {
        // Fewer than two points cannot form a segment, so nothing is drawn.
        if(points.size()<2) return;
        draw(new GPath(points));
    }

    @Override
    public void drawRect(Rect rect) {
        // Turns origin plus size into edges: origin (10,20) with size 30x40 gives left 10, top 20,
        // right 40, bottom 60.
        draw(new GRect(rect.getOrigin().getX(), rect.getOrigin().getY(), rect.getOrigin().getX() + rect.getSize()
                .getWidth(), rect.getOrigin().getY() + rect.getSize().getHeight()));
    }

    @Override
    public void drawEllipse(Rect rect) {
        draw(new GOval(rect.getOrigin().getX(), rect.getOrigin().getY(), rect.getOrigin().getX() + rect.getSize().getWidth(),
                rect.getOrigin().getY() + rect.getSize().getHeight()));
    }


    @Override
    public void drawCircle(final Point point,final float width) {
        draw(new GNode() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // The width is a diameter, so the radius is width / 2.
                canvas.drawCircle(point.getX(), point.getY(), width / 2, paint);
            }
        });

    }

    @Override
    public void drawCursor(final Point point,final float width) {
        draw(new GNode() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // Changes mPaint, which is the same object as paint here, since draw(GNode) passes
                // mPaint. This draws a faint ring of radius width/2, then an opaque dot of radius
                // width/4. The alpha ends at 255, matching the alpha that getGraphicsColor always
                // sets.
                mPaint.setAlpha(70);
                canvas.drawCircle(point.getX(), point.getY(), width / 2, paint);
                mPaint.setAlpha(255);
                canvas.drawCircle(point.getX(), point.getY(), width / 4, paint);
            }
        });
    }

    @Override
    public void drawText(String text, Rect rect) {
        // GText reads colour and text size from the paint at draw time, so set them before this
        // call.
        draw(new GText(text, rect.getOrigin().getX(), rect.getOrigin().getY(), rect.getOrigin().getX() + rect.getSize().getWidth(),
                rect.getOrigin().getY() + rect.getSize().getHeight(), mTypeface, isHorizontal()));
    }

    /**
     * DST_OUT removes destination pixels wherever the source draws, so a filled rect drawn with it
     * erases to transparent.
     */
    private final PorterDuffXfermode X_FER_MODE_DST_OUT = new PorterDuffXfermode(
            PorterDuff.Mode.DST_OUT);

    @Override
    public void clearRect(Rect rect) {
        // FILL makes the whole area erase, not just its outline. The style stays FILL afterwards,
        // while the transfer mode is reset so that later shapes draw normally.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setXfermode(X_FER_MODE_DST_OUT);
        drawRect(rect);
        mPaint.setXfermode(null);
    }

    @Override
    public void clear() {
        // Erases to transparent; before setSize this does nothing.
        if (mBitmapWarp != null && mBitmapWarp.bitmap != null) {
            mBitmapWarp.bitmap.eraseColor(0);
        }
    }

    private int getGraphicsColor(Color color) {
        // Alpha is always 255, and each channel is masked to its low 8 bits, so a component of -1
        // becomes 255.
        return android.graphics.Color.argb(255, color.getR() & 0x00ff,
                color.getG() & 0x00ff, color.getB() & 0x00ff);
    }

    private void draw(GNode node) {
        if (mCanvas == null)
            return; 
        // save and restore confine the clip to this one node, so clip rects never build up across
        // draws.
        mCanvas.save();
        if (mClipRect != null) {
            Point origin = mClipRect.getOrigin();
            mCanvas.clipRect(new RectF(origin.getX(), origin.getY(), origin.getX() + mClipRect.getSize().getWidth(), origin.getY() + mClipRect.getSize().getHeight()));
        }
        node.draw(mCanvas, mPaint);
        mCanvas.restore();
    }

    @Override
    public void setSize(int w, int h) {
        Log.d("cc_wb", "setSize w:" + w + " h:" + h + " hash" + this.hashCode());
        // A zero dimension leaves the current bitmap and canvas as they are.
        if (w == 0 || h == 0) {
            return;
        }
        // reuse the current bitmap when it is already large enough
        if (mBitmapWarp != null && mBitmapWarp.bitmap != null
                && mBitmapWarp.bitmap.getWidth() >= w
                && mBitmapWarp.bitmap.getHeight() >= h) {
            // The kept bitmap may be larger than asked; for example 800x600 followed by 400x300
            // reuses and erases the 800x600 bitmap.
            this.clear();
        } else {
            this.createCanvas(w,h);
        }
    }

    protected void createCanvas(int w, int h){
        // Returns any old bitmap to the pool before borrowing a new one.
        release();

        mBitmapWarp = mPool
                .createBitmap(w, h);
        Log.d("cc_wb", "createCanvas w:" + w + " h:" + h + " hash:" + this.hashCode());
        mCanvas = new Canvas(mBitmapWarp.bitmap);
    }

    protected void release(){
        Log.d("cc_wb", "release hash" + this.hashCode());
        if (mCanvas != null) {
            // Detaches the bitmap from the canvas before the bitmap goes back to the pool.
            mCanvas.setBitmap(null);
            mCanvas = null;
        }
        if (mBitmapWarp != null) {
            mPool.releaseBitmap(mBitmapWarp);
            mBitmapWarp = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // mCanvas being non-null means mBitmapWarp is set too. The whole bitmap is copied at
        // (0,0), including any area beyond the last setSize.
        if (mCanvas != null) {
            canvas.drawBitmap(mBitmapWarp.bitmap, 0, 0, null);
        }
    }

}
