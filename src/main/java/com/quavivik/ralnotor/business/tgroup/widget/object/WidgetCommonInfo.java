package com.quavivik.ralnotor.business.tgroup.widget.object;

/**
 * A widget of the live room.
 */
public class WidgetCommonInfo {
    private String widgetKey;
    private String name;

    public String getWidgetKey() {
        return widgetKey;
    }

    public String getName() {
        return name;
    }
}
