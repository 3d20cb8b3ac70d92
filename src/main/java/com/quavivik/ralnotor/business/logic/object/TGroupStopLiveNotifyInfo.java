/*
 * Collects what a stopped live carries: the group id, the operator's id, the useUpTimeStop flag
 * and a TGroupStopLiveExtraInfo with the stopped live's figures. Each field is a plain value with
 * its own getter and setter, filled one by one, and the numbers and flag keep their defaults of 0
 * and false until set.
 */
package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.business.tgroup.object.TGroupStopLiveExtraInfo;

/**
 * A live stopped.
 */
public class TGroupStopLiveNotifyInfo {
    private long groupId;
    private int operatorId;
    private boolean useUpTimeStop;
    /**
     * Null until setTGroupStopLiveExtraInfo is called, so readers of its figures must check for
     * null first.
     */
    private TGroupStopLiveExtraInfo tGroupStopLiveExtraInfo;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public boolean isUseUpTimeStop() {
        return useUpTimeStop;
    }

    public void setUseUpTimeStop(boolean useUpTimeStop) {
        this.useUpTimeStop = useUpTimeStop;
    }

    public TGroupStopLiveExtraInfo getTGroupStopLiveExtraInfo() {
        return tGroupStopLiveExtraInfo;
    }

    public void setTGroupStopLiveExtraInfo(TGroupStopLiveExtraInfo tGroupStopLiveExtraInfo) {
        this.tGroupStopLiveExtraInfo = tGroupStopLiveExtraInfo;
    }
}
