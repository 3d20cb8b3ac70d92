/*
 * Local storage policies exposed as int codes through IntValue; the only policy, DEFAULT, has code
 * 1.
 */
package com.quavivik.journalbi.journal.policy;

import common.IntValue;

/**
 * 本地存储策略
 */
public enum BIStorePolicy implements IntValue
{
    DEFAULT(1);

    int mValue;

    BIStorePolicy(int value)
    {
        this.mValue = value;
    }

    public int getValue()
    {
        return this.mValue;
    }
}
