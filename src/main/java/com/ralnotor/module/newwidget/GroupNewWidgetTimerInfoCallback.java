/*
 * Receives the sign-in widget's error code, id, timing, status code and list of user info.
 */
package com.ralnotor.module.newwidget;

import java.util.ArrayList;

/**
 * 签到控件
 */
public abstract class GroupNewWidgetTimerInfoCallback {
    public abstract void invoke(int errorCode, long id, long start_time, int duration, int current_status, ArrayList<GroupNewWidgetUserInfo> user_info);

}
