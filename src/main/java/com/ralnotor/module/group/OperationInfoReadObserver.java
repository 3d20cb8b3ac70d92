package com.ralnotor.module.group;

/** The answer to marking notices read, 0 on success. */
public abstract class OperationInfoReadObserver {
    public abstract void onInfoRead(int ret);
}
