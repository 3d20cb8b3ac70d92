package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/**
 * An invite to open the camera.
 */
public class TGroupInviteVideoNotifyVo {
    private long groupId;
    private TGroupUserVo affectedUser;

    public long getGroupId() {
        return groupId;
    }

    /** The user invited to open the camera. */
    public TGroupUserVo getAffectedUser() {
        return affectedUser;
    }
}
