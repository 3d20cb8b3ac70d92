package com.quavivik.ralnotor.emoticon.core.data.model;

/**
 * A built-in emoticon known by its code, or one of the web known by its address.
 */
public enum EmoticonType {
    CODE(1),
    URL(2);

    private final int value;

    EmoticonType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
