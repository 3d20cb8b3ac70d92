package com.ralnotor.module.group;

/** 群: one group of the core. What it holds arrives while it is opened. */
public abstract class Group {
    public abstract long getGroupId();

    public abstract GroupInfo getInfo();

    /** The signed-in user's own state in the group, or null before it arrived. */
    public abstract GroupSelfInfo getSelfInfo();

    /** The class activity's state, 1 while live. */
    public abstract short activityState();

    public abstract GroupActivity getActivity();

    /**
     * Opens the group. The callback hears each step: 1 the open result with its code (0 or
     * ALREADY_OPEN_GROUP go on), 2 the group info, 3 the user's own info, 4 the activity, 5 the
     * messages to reload, 7 the group was open already, 8 the connection is broken.
     */
    public abstract void open(GroupOpenCallback callback);

    public abstract void close();

    /** Makes the opened group the user's active one, whose live the user takes part in. */
    public abstract void switchActive(GroupActiveCallback callback);

    public abstract void getDiscussList(DiscussListCallback callback);

    public abstract void getInteractiveDiscussList(InteractiveDiscussListCallback callback);
}
