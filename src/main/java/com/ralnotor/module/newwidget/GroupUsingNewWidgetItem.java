/*
 * Wraps one integer widget type for the list passed to GroupNewWidgetUsingCallback; no type values
 * are defined here.
 */
package com.ralnotor.module.newwidget;

public final class GroupUsingNewWidgetItem {
    final int widgetType;

    public GroupUsingNewWidgetItem(
            int widgetType) {
        this.widgetType = widgetType;
    }

    /** 小控件的类型 */
    public int getWidgetType() {
        return widgetType;
    }

    @Override
    public String toString() {
        return "GroupUsingNewWidgetItem{" +
                "widgetType=" + widgetType +
                "}";
    }

}
