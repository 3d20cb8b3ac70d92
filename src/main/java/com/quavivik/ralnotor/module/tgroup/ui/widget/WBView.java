/*
 * Acts as the surface the painter draws on through GraphicContextProxy. Drawing in onDraw is
 * handed to the attached GraphicContextHandler, and graphicContextInvalidate schedules a redraw.
 * Until a handler is attached, the view draws nothing.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ralnotor.whiteboard.GraphicContextHandler;
import com.quavivik.ralnotor.whiteboard.GraphicContextProxy;

/**
 * Surface that the whiteboard graphic context draws on.
 */
public class WBView extends View implements GraphicContextProxy {

    private GraphicContextHandler handler;

    public WBView(Context context) {
        super(context);
    }

    public WBView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WBView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (handler != null) {
            handler.draw(canvas);
        }
    }

    @Override
    public void attachGraphicContextHandler(GraphicContextHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean isHorizontal() {
        // This reads the device configuration, not the view's own width and height, so a wide view
        // in portrait still reports false.
        int orientation = getResources().getConfiguration().orientation;
        return (orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void graphicContextInvalidate() {
        // postInvalidate, unlike invalidate, can be called from threads other than the UI thread.
        postInvalidate();
    }
}
