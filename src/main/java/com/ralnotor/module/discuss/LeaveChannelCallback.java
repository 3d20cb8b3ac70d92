package com.ralnotor.module.discuss;

/**
 * Subclass to learn when leaving channelID has finished. Any nonzero errorCode means leaving
 * failed.
 */
public abstract class LeaveChannelCallback {

    /**
     * 调用通知:<br>
     * @param errorCode 出错代码，0为成功
     * @param channelID 频道ID
     */
    public abstract void invoke(int errorCode, long channelID);
}
