/*
 * Receives the result of a quiz answer commit: an error code and a question id.
 */
package com.ralnotor.module.newwidget;

/**
 * 随堂测-提交答案
 */
public abstract class GroupNewWidgetCommitCallback {
    public abstract void invoke(int errorCode, long question_id);
}
