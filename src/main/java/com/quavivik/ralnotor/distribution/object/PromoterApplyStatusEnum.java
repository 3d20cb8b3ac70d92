package com.quavivik.ralnotor.distribution.object;

/**
 * Where a user's wish to promote the seller's products stands.
 */
public enum PromoterApplyStatusEnum {
    APPLYING(1),
    ACCEPTED(2),
    REJECTED(3),
    RELIEVED(4);

    private final int id;

    PromoterApplyStatusEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
