package com.quavivik.ralnotor.group.remote.vo;

import java.io.Serializable;

/** One item of a qualification: type 1 a text, 2 an image (its URL), with its name and value. */
public class QualInfo implements Serializable {
    private int type;
    private String name;
    private String value;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
