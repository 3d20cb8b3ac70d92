package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;

/**
 * The live room's file area: a media file the teacher plays.
 */
public class MediaVideoFragment extends VideoFragment {
    public MediaVideoFragment() {
        super(Type.file);
    }

    public static MediaVideoFragment newInstance(long groupId) {
        MediaVideoFragment fragment = new MediaVideoFragment();
        Bundle args = new Bundle();
        args.putLong("extra_group_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }
}
