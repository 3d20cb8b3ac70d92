package com.quavivik.ralnotor.whiteboard;

/**
 * The view a graphic context draws for: it takes the context's handler, says its orientation and
 * redraws on request.
 */
public interface GraphicContextProxy {
    void attachGraphicContextHandler(GraphicContextHandler handler);

    boolean isHorizontal();

    void graphicContextInvalidate();
}
