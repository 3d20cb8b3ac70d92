/*
 * Receives an error code, a question id and one GroupNewWidgetQuizSelectedUserItem per answering
 * user.
 */
package com.ralnotor.module.newwidget;

import java.util.ArrayList;

/**
 * 随堂测-提交答案详情
 */
public abstract class GroupNewWidgetCommitDetailCallback {
    public abstract void invoke(int errorCode, long question_id, ArrayList<GroupNewWidgetQuizSelectedUserItem> selected_user_list);

}
