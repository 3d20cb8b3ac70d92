package com.quavivik.pb.legality;

/**
 * The legality (sensitive word) check's packet types: what the checked text is for.
 */
public final class PacketLegality {
    private PacketLegality() {
    }

    public enum BussinessType {
        BUSSINESS_TYPE_ALTER_NICKNAME,
        BUSSINESS_TYPE_WHITE_BOARD_TEXT
    }
}
