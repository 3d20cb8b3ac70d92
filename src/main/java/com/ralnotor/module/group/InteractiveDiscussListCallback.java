package com.ralnotor.module.group;

import java.util.ArrayList;

/** The activity of a group's discussions: retCode 0 when the server answered. */
public interface InteractiveDiscussListCallback {
    void invoke(int errorCode, long retCode, ArrayList<GroupInteractiveDiscussInfo> list);
}
