package com.ralnotor.module.group;

/**
 * The answer to switching a group active (the user's live room): status 0, or
 * USER_ALREADY_IN_ACTIVE when it already was, with the class activity; else the error and its text.
 */
public abstract class GroupActiveCallback {
    public abstract void invoke(int status, String msg, ActivityInfo info);
}
