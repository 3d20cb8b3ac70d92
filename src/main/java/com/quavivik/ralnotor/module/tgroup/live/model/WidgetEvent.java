/*
 * Carries a widget's code and payload, both fixed at construction, plus a type that starts as
 * OPEN_NOTIFY and that setType can switch to CLOSE_CALLBACK.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

/**
 * A widget opened or closed.
 */
public class WidgetEvent {
    public enum TYPE {
        OPEN_NOTIFY, CLOSE_CALLBACK
    }

    private final int code;
    private final Object data;
    private TYPE type = TYPE.OPEN_NOTIFY;

    public WidgetEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }
}
