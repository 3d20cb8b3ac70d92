package com.quavivik.ralnotor.business.tgroup.widget.object;

/**
 * A user who left a widget.
 */
public class WidgetUserLeaveVo {
}
