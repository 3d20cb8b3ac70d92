package com.ralnotor.module.discuss;

/**
 * Subclass and implement invoke to receive the result of joining voice in a channel.
 */
public abstract class JoinVoiceCallback {
    /**
     * 调用回调通知：<br>
     * @param resultCode 加入语音的返回码
     * @param channelId 频道ID
     */
    public abstract void invoke(int resultCode, long channelId);
}
