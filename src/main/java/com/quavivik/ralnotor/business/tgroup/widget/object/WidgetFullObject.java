package com.quavivik.ralnotor.business.tgroup.widget.object;

/**
 * A widget with all its data.
 */
public class WidgetFullObject {
    private WidgetCommonInfo widgetCommonInfo;

    public WidgetCommonInfo getWidgetCommonInfo() {
        return widgetCommonInfo;
    }
}
