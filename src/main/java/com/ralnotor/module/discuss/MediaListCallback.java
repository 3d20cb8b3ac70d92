package com.ralnotor.module.discuss;

/**
 * mediaIDList holds the video object IDs of channelID. Check errorCode before relying on it.
 */
public abstract class MediaListCallback { 
 
	/**
	 * 返回视频相关信息
	 * @param errorCode 出错代码
	 * @param channelID 频道ID
	 * @param mediaIDList 视频对象ID列表
	 */
	public abstract void invoke(int errorCode, long channelID, DiscussMediaList mediaIDList);

}
