/*
 * Upload policies exposed as int codes through IntValue: DEFAULT is 1, REAL_TIME is 0 and
 * PER_30_SECONDS is 90.
 */
package com.quavivik.journalbi.journal.policy;

import common.IntValue;

/**
 * 上传策略
 */
public enum BIUploadPolicy implements IntValue {
    DEFAULT(1),
    /**
     * 实时
     */
    REAL_TIME(0),
    /**
     * 每n秒
     */
    PER_30_SECONDS(90);
    
    int mValue;
    
    BIUploadPolicy(int value) {
        this.mValue = value;
    }
    
    public int getValue() {
        return this.mValue;
    }
}
