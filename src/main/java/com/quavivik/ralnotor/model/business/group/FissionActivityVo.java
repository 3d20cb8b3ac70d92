package com.quavivik.ralnotor.model.business.group;

import java.io.Serializable;

/**
 * A group's fission activity: the invitation card (poster) of that id.
 */
public class FissionActivityVo implements Serializable {
    private long activityId;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }
}
