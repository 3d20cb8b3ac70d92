package com.ralnotor.module.group;

import java.util.ArrayList;

/** A group's discussions: retCode 0 when the server answered, errorCode its error otherwise. */
public interface DiscussListCallback {
    void invoke(int errorCode, long retCode, ArrayList<GroupDiscussListItem> list);
}
