package com.quavivik.ralnotor.business.tgroup.widget.object;

/**
 * A widget of the live room: its key, name and the address of its web page.
 */
public class WidgetCommonInfo {
    private String widgetKey;
    private String name;
    private String url;

    public String getWidgetKey() {
        return widgetKey;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
