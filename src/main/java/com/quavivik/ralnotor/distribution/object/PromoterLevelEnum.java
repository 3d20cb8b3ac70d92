package com.quavivik.ralnotor.distribution.object;

import com.quavivik.ralnotor.distribution.R;

import common.PromoterRank;

/**
 * The promoter levels and the names they show under.
 */
public enum PromoterLevelEnum {
    GOLDEN(PromoterRank.GOLDEN, R.string.promote_golden),
    SILVER(PromoterRank.SILVER, R.string.promote_sliver),
    COPPER(PromoterRank.COPPER, R.string.promote_cropper);

    private final int level;
    private final int displayNameId;

    PromoterLevelEnum(int level, int displayNameId) {
        this.level = level;
        this.displayNameId = displayNameId;
    }

    /** The name of the level; a level without one is a plain promoter. */
    public static int getDisplayNameId(int level) {
        for (PromoterLevelEnum value : values()) {
            if (value.level == level) {
                return value.displayNameId;
            }
        }
        return R.string.promote_level_none;
    }
}
