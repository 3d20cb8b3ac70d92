package com.quavivik.ralnotor.module.course.object;

import o.NoObfuscate;

/**
 * A course category to pick: its id and its name.
 */
@NoObfuscate
public class ConditionItem {
    private int id;
    private String value;

    public ConditionItem(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
