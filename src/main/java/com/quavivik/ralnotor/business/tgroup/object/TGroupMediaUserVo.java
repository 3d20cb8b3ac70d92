package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo.Type;

/**
 * A user with media (video) in the live.
 */
public class TGroupMediaUserVo {
    private int uid;
    private Type type;
    private int status;
    private int relayVideoType;

    public TGroupMediaUserVo() {
    }

    public TGroupMediaUserVo(Type type, int uid) {
        this.type = type;
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public Type getType() {
        return type;
    }

    /** 0 while the video plays, else paused. */
    public int getStatus() {
        return status;
    }

    /** 2 for a relayed audio (no picture). */
    public int getRelayVideoType() {
        return relayVideoType;
    }
}
