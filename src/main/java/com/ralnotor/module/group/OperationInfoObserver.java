package com.ralnotor.module.group;

import java.util.ArrayList;

/** A page of group notices; error 1 when it failed. */
public abstract class OperationInfoObserver {
    public abstract void onInfo(int error, ArrayList<GroupOperationInfo> infos);
}
