package com.quavivik.ralnotor.model;

/**
 * A teacher's label: its name and icon.
 */
public class TeacherLabelVo {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
