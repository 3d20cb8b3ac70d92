/*
 * Wraps a WhiteboardPainter and the graphic context it draws into, passing element data, ids and
 * metadata on to the painter, and canvas size changes to both. Instances come from Builder, which
 * requires a proxy and picks a pooled or plain context when none is supplied, or from the public
 * constructor, which always uses a plain context. setRange resizes the context's bitmap and
 * rescales the painter against a 630x495 reference size. destroy clears the elements, frees the
 * context and drops both references, after which the painter calls do nothing.
 */
package com.quavivik.ralnotor.whiteboard;

import android.util.Log;

import com.quavivik.ralnotor.whiteboard.extra.BitmapPool;
import com.quavivik.ralnotor.whiteboard.extra.GraphicContextPoolImpl;
import com.quavivik.ralnotor.whiteboard.graphic.typeface.TypeFaceWrapper;
import com.quavivik.ralnotor.whiteboard.model.Ratio;
import com.quavivik.ralnotor.whiteboard.platform.WhiteboardPainter;

import java.util.HashMap;
import java.util.List;

import shared.ErrorReporter;

public class HJPainter {
    static {
        // Loaded once, when the class is first used. A missing library is reported, and the
        // painter's calls then reach its Java stand-in (see WhiteboardPainter.create).
        try {
            System.loadLibrary("t");
        } catch (UnsatisfiedLinkError e) {
            Log.e("HJPainter", "load whiteboard painter failed!!!");
            ErrorReporter.instance().report(null, "whiteboard", "1001", "painter load failed, " + e.getMessage());
        }
    }

    /**
     * The context the painter draws into, also held here so the painter can be resized, cleared
     * and destroyed together with it.
     */
    AbstractGraphicContext mUIContext;
    WhiteboardPainter mPainter;

    public static class Builder {
        GraphicContextProxy mProxy;
        BitmapPool mPool;
        TypeFaceWrapper mTypeface;
        AbstractGraphicContext mGraphicContext;

        public Builder setProxy(GraphicContextProxy proxy) {
            mProxy = proxy;
            return this;
        }

        public Builder setBitmapPool(BitmapPool pool) {
            mPool = pool;
            return this;
        }

        public Builder setGraphicContext(AbstractGraphicContext graphicContext) {
            mGraphicContext = graphicContext;
            return this;
        }

        public Builder setTypeface(TypeFaceWrapper typeface) {
            mTypeface = typeface;
            return this;
        }

        public HJPainter build() {

            // Only the proxy is required; every other builder field may be null.
            if (mProxy == null) {
                throw new NullPointerException("You must set Proxy!");
            }

            HJPainter painter = new HJPainter();

            // An explicitly supplied context wins; otherwise a bitmap pool selects
            // GraphicContextPoolImpl.
            if (mGraphicContext == null) {
                if (mPool != null) {
                    mGraphicContext = new GraphicContextPoolImpl(mPool, mTypeface);
                } else {
                    mGraphicContext = new GraphicContextImpl(mTypeface);
                }
            }

            painter.mUIContext = mGraphicContext;

            // setProxy also registers the context as the proxy's handler, before the painter is
            // created around it.
            painter.mUIContext.setProxy(mProxy);

            // The painter starts at a 1:1 ratio until setRange rescales it.
            painter.mPainter = WhiteboardPainter.create(mGraphicContext, new Ratio(1, 1), new TaskRunnerImpl());

            return painter;
        }
    }

    /**
     * Reference size that setRange divides by to get the painter's ratio.
     */
    private static final float PROPORTION_WIDTH = 630;

    private static final float PROPORTION_HEIGHT = 495;

    public static Builder build() {
        return new Builder();
    }

    public HJPainter(GraphicContextProxy proxy) {
        mUIContext = new GraphicContextImpl();
        mUIContext.setProxy(proxy);
        mPainter = WhiteboardPainter.create(mUIContext, new Ratio(1, 1), new TaskRunnerImpl());
    }

    private HJPainter() {
    }

    public void setProxy(GraphicContextProxy proxy) {
        mUIContext.setProxy(proxy);
    }

    public void setRange(int w, int h) {
        Log.d("cc_wb", "HJPainter setRange w:" + w + " h:" + h + " hash" + hashCode());
        if (mUIContext != null) {
            // The context ignores a zero width or height, but the painter below still receives the
            // ratio.
            mUIContext.setSize(w, h);
        }
        if (mPainter != null) {
            // Multiplying by 1f keeps the division in floats. Example: 1260x990 gives Ratio(2, 2);
            // 315x495 gives Ratio(0.5, 1).
            mPainter.changeRatio(new Ratio(w * 1f / PROPORTION_WIDTH, h * 1f / PROPORTION_HEIGHT));
        }
    }

    public int addElement(String data) {
        // The id comes from IDUtil.newId and is returned so the caller can remove the element
        // later.
        int id = IDUtil.newId();
        addElement(id, data);
        return id;
    }

    public int addElement(int id, String data) {
        if (mPainter != null) {
            mPainter.addElement(id, data);
        }
        // The id is returned even when there is no painter.
        return id;
    }

    public void addElements(List<String> data) {
        HashMap<Integer, String> elementMaps = new HashMap<Integer, String>();
        for (String d : data) {
            // Each string gets a fresh id, and the generated ids are not returned to the caller.
            elementMaps.put(IDUtil.newId(), d);
        }
        addElements(elementMaps);
    }

    public void addElements(HashMap<Integer, String> elementMaps) {
        if (mPainter != null) {
            mPainter.addElements(elementMaps);
        }
    }

    public void removeElement(int id) {
        if (mPainter != null) {
            mPainter.removeElement(id);
        }
    }

    public void refreshElements() {
        if (mPainter != null) {
            mPainter.refreshElements();
        }
    }

    /**
     * Removes the painter's elements; clearCanvas only wipes pixels.
     */
    public void clear() {
        if (mPainter != null) {
            mPainter.clearAllElements();
        }
    }

    public void clearCanvas() {
        // Wipes the bitmap but leaves the painter's elements in place.
        mUIContext.clear();
    }

    /**
     * Despite its name, this adds metadata for a single element id.
     */
    public void addElements(int elementId, HashMap<String, String> meta) {
        if (mPainter != null) {
            mPainter.addElementMeta(elementId, meta);
        }
    }

    public void addElementsMaps(HashMap<Integer, HashMap<String, String>> elements) {
        if (mPainter != null) {
            mPainter.addElementsMeta(elements);
        }
    }

    public void destroy() {
        // Elements are cleared while the context still exists, before it is destroyed.
        clear();
        Log.d("cc_wb", "HJPainter destroy :" + hashCode());
        if (mUIContext != null) {
            // Releases the bitmap, asks the proxy to redraw and drops the proxy reference.
            mUIContext.destroy();
            mUIContext = null;
        }
        mPainter = null;
    }
}
