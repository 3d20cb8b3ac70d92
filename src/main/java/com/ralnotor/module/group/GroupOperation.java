package com.ralnotor.module.group;

/** 群通知: the user's group notices, newest first. */
public abstract class GroupOperation {
    /** A page of notices older than lastOperationId (0 for the newest). */
    public abstract void requestInfo(long lastOperationId, int pageSize, OperationInfoObserver observer);

    /** Marks the notices up to maxOperationId read. */
    public abstract void requestInfoRead(long maxOperationId, OperationInfoReadObserver observer);
}
