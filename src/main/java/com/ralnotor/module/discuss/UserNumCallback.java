package com.ralnotor.module.discuss;

/**
 * Reports the call participant count for one channel. Check errorCode before trusting userNumber.
 */
public abstract class UserNumCallback {
    /**
     * 调用通知：<br>
     * @param errorCode 出错代码
     * @param channelId 频道ID
     * @param userNumber	当前频道通话用户数
     */
    public abstract void invoke(int errorCode, long channelId, int userNumber);
}
