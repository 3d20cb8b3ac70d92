package com.quavivik.bisdk.api.model;

/**
 * The kinds of BI record, by the number they are stored under.
 */
public enum BILogType {
    UNKNOWN(0),
    EVENT(1),
    ACTIVITY(2),
    ERROR(3),
    CLIENT(4);

    private final int value;

    BILogType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type stored as value; UNKNOWN for any other number. */
    public static BILogType to(int value) {
        for (BILogType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
