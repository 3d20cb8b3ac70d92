package com.ralnotor.module.group;

/** Hears the steps of opening a group (see Group.open); openInfo says why a failed open failed. */
public abstract class GroupOpenCallback {
    public abstract void invoke(int nextType, int errorCode, GroupOpenInfo openInfo);
}
