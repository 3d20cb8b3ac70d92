package com.quavivik.ralnotor.module.tgroup.widget;

/**
 * The answer of a widget module's call that the room gives later.
 */
public interface OnWidgetCallback<T> {
    void onResult(T result);
}
