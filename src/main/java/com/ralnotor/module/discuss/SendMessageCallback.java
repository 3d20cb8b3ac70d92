package com.ralnotor.module.discuss;

/**
 * messageID identifies the sent message within channelID. errorCode tells whether sending it
 * succeeded.
 */
public abstract class SendMessageCallback {

    /**
     * 调用通知:<br>
     * @param errorCode 出错代码
     * @param channelID 频道ID
     * @param messageID 消息ID
     */
    public abstract void invoke(int errorCode, long channelID, long messageID);
}
