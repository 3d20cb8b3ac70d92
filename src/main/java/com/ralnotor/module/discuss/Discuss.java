package com.ralnotor.module.discuss;

import java.util.ArrayList;

/** 讨论室: one discussion of a group. */
public abstract class Discuss {
    public abstract DiscussBaseInfo getInfo();

    public abstract DiscussActiveInfo getActiveInfo();

    public abstract DiscussPower getPower();

    public abstract ArrayList<DiscussUser> getUserList();

    public abstract ArrayList<DiscussMessage> getMessages();

    /** The discussion's channel: joining, voice, video and messages. */
    public abstract DiscussChannel getActivity();

    /** Checks the password (empty for an open discussion) before entering. */
    public abstract void checkOpen(String password, CheckOpenCallback callback);
}
