/*
 * Receives an error code, a group id and that group's widgets in use.
 */
package com.ralnotor.module.newwidget;

import java.util.ArrayList;

/**
 * 当前课堂启用的控件
 */
public abstract class GroupNewWidgetUsingCallback {
    public abstract void invoke(int errorCode, long groupId, ArrayList<GroupUsingNewWidgetItem> widget_id_list);

}
