package com.ralnotor.module.discuss;

/**
 * Subclass and implement invoke to receive the result of joining one channel.
 */
public abstract class JoinChannelCallback {

    /**
     * 调用通知：<br>
     * @param resultCode 加入频道的返回码
     * @param channelId 频道ID
     */
    public abstract void invoke(int resultCode, long channelId);
}
