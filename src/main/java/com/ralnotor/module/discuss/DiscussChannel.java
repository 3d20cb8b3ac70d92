/*
 * Actions on a discussion's channel, obtained from Discuss.getActivity. Each call is asynchronous
 * and reports through its own callback type. joinVideo also takes a VideoParameter, and
 * requestMediaInfo takes a media id.
 */
package com.ralnotor.module.discuss;

/** 讨论室频道: being in a discussion, on its mic and video, and talking in it. */
public abstract class DiscussChannel {
    public abstract void joinChannel(JoinChannelCallback callback);

    public abstract void leaveChannel(LeaveChannelCallback callback);

    public abstract void joinVoice(JoinVoiceCallback callback);

    public abstract void quitVoice(QuitVoiceCallback callback);

    public abstract void joinVideo(VideoParameter parameter, JoinVideoCallback callback);

    public abstract void quitVideo(QuitVideoCallback callback);

    public abstract void requestMediaList(MediaListCallback callback);

    public abstract void requestMediaInfo(long mediaId, MediaInfoCallback callback);

    public abstract void sendMessage(String content, SendMessageCallback callback);

    public abstract void requestUserNum(UserNumCallback callback);
}
