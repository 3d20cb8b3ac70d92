/*
 * Stand-in for the widget framework's module base (the framework of web widgets isn't served): a
 * module that a WidgetView offers to its widget's script under getName().
 */
package com.quavivik.widget.module;

import com.quavivik.widget.browser.WidgetView;

public abstract class BaseModule {
    protected final WidgetView widgetView;

    public BaseModule(WidgetView widgetView) {
        this.widgetView = widgetView;
    }

    public abstract void initialize();

    public abstract String getName();

    public abstract void destroy();
}
