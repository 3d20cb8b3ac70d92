/*
 * Subclasses receive a quiz question's error code, timing, answer mode, status and user list
 * through invoke.
 */
package com.ralnotor.module.newwidget;

import java.util.ArrayList;

/**
 * 随堂测-问题信息
 */
public abstract class GroupNewWidgetQuizInfoCallback {
    public abstract void invoke(int errorCode, long question_id, long start_time, int duration, int answer_mode, int current_status, ArrayList<GroupNewWidgetUserInfo> user_info);
}
