package com.quavivik.ralnotor.model.business;

/**
 * A level a promoter can be given, and its name.
 */
public class PromoterUserLevelVo {
    private int level;
    private String displayName;

    public int getLevel() {
        return level;
    }

    public String getDisplayName() {
        return displayName;
    }
}
