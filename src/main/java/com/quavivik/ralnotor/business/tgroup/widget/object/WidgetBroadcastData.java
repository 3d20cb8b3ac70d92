package com.quavivik.ralnotor.business.tgroup.widget.object;

/**
 * A widget's broadcast.
 */
public class WidgetBroadcastData {
}
