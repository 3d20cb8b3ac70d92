package com.ralnotor.module.discuss;

/**
 * targetInfo describes a single video stream of channelId. Check errorCode before reading it.
 */
public abstract class MediaInfoCallback {

    /**
     * 调用通知：<br>
     * @param errorCode 出错代码
     * @param channelId 频道ID
     * @param targetInfo 指定的视频流对象信息
     */
    public abstract void invoke(int errorCode, long channelId, DiscussMediaInfo targetInfo);
}
