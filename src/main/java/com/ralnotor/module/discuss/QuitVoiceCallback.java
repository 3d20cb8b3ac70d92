package com.ralnotor.module.discuss;

/**
 * Subclass to receive the result of leaving voice on one channel.
 */
public abstract class QuitVoiceCallback {

    /**
     * 调用通知:<br>
     * @param resultCode 出错代码，0为成功
     * @param channelId 频道ID
     */
    public abstract void invoke(int resultCode, long channelId);

}
