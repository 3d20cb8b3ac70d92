package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * One of the user's buddy groups (分组); selected marks the one a new buddy goes into.
 */
public class BuddyGroupInfo implements Serializable {
    private long id;
    private String name;
    private boolean selected;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
