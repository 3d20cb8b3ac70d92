package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;

/**
 * The live room's relayed-video area: a video the teacher relays into the live (play state 2
 * while it plays).
 */
public class RelayVideoFragment extends VideoFragment {
    private long groupId;
    private int playState;

    public RelayVideoFragment() {
        super(Type.relay_video);
    }

    public static RelayVideoFragment newInstance(long groupId) {
        RelayVideoFragment fragment = new RelayVideoFragment();
        fragment.groupId = groupId;
        Bundle args = new Bundle();
        args.putLong("extra_group_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /** 0 stopped, 1 loading, 2 playing. */
    public int getPlayState() {
        return playState;
    }

    @Override
    public void setOpened(boolean opened) {
        playState = opened ? 2 : 0;
        super.setOpened(opened);
    }
}
