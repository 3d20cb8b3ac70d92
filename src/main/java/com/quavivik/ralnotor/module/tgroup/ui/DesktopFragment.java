/*
 * A VideoFragment of the desktop type. newInstance stores the group id in its arguments under
 * extra_group_id, the same key MediaVideoFragment uses.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;

/**
 * The live room's shared-desktop area: the teacher's desktop.
 */
public class DesktopFragment extends VideoFragment {
    public DesktopFragment() {
        super(Type.desktop);
    }

    public static DesktopFragment newInstance(long groupId) {
        DesktopFragment fragment = new DesktopFragment();
        Bundle args = new Bundle();
        args.putLong("extra_group_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }
}
