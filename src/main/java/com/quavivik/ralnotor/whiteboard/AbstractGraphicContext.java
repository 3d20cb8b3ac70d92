/*
 * Base for graphic contexts that report finished drawing to a GraphicContextProxy: commitDraw asks
 * the proxy to invalidate, and setProxy also registers this context with the proxy as its handler.
 * Subclasses read orientation through isHorizontal, which is false while no proxy is set.
 */
package com.quavivik.ralnotor.whiteboard;

import com.quavivik.ralnotor.whiteboard.platform.GraphicContext;

public abstract class AbstractGraphicContext extends GraphicContext implements GraphicContextHandler {
    protected GraphicContextProxy mProxy;

    @Override
    public void commitDraw() {
        if (mProxy != null) {
            mProxy.graphicContextInvalidate();
        }
    }

    public abstract void destroy();

    public void setProxy(GraphicContextProxy proxy) {
        mProxy = proxy;
        if (mProxy != null) {
            mProxy.attachGraphicContextHandler(this);
        }
    }

    protected boolean isHorizontal() {
        return mProxy != null ? mProxy.isHorizontal() : false;
    }
}
