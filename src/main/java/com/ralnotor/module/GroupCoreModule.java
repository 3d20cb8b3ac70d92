package com.ralnotor.module;

import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupOperation;

import java.util.HashSet;

/** 群模块接口 */
public abstract class GroupCoreModule {
    /** The group the user switched active (its live), or null. */
    public abstract Group getJoinedLiveGroup();

    /** The group with this id; open it to hear of it. */
    public abstract Group getGroupById(int groupId);

    public abstract HashSet<Group> getOpenedGroups();

    /** The user's group notices. */
    public abstract GroupOperation getOperation();

    public abstract int addObserver(GroupCoreModuleObserver observer);

    public abstract void removeObserver(int observerDescriptor);

    public abstract void removeAllObservers();
}
