/*
 * Callback contract for discussion-room events, passed to DiscussCoreModule.addObserver.
 * Subclasses must implement all eighteen abstract methods, and every one receives the affected
 * Discuss as its last argument. Lifecycle, membership, messages, mic and video changes, and
 * updates to base info, active info, power, user list, media list and user count each have their
 * own method.
 */
package com.ralnotor.module;

import com.ralnotor.module.discuss.Discuss;
import com.ralnotor.module.discuss.DiscussActiveInfo;
import com.ralnotor.module.discuss.DiscussBaseInfo;
import com.ralnotor.module.discuss.DiscussMediaList;
import com.ralnotor.module.discuss.DiscussMessage;
import com.ralnotor.module.discuss.DiscussPower;
import com.ralnotor.module.discuss.DiscussUser;
import com.ralnotor.module.discuss.DiscussUserInfo;

import java.util.ArrayList;

/** 讨论室观察者 */
public abstract class DiscussCoreModuleObserver {
    public abstract void onCreateDiscuss(Discuss discuss);

    public abstract void onDeleteDiscuss(Discuss discuss);

    public abstract void onModifyDiscuss(Discuss discuss);

    /**
     * onOpenDiscuss pairs the users with an int result, while onCloseDiscuss pairs them with
     * close_reason.
     */
    public abstract void onOpenDiscuss(int result, ArrayList<DiscussUserInfo> users, Discuss discuss);

    public abstract void onCloseDiscuss(int close_reason, ArrayList<DiscussUserInfo> users, Discuss discuss);

    public abstract void onUserJoinChannel(int why, ArrayList<DiscussUserInfo> users, Discuss discuss);

    public abstract void onUserLeaveChannel(int why, ArrayList<DiscussUserInfo> users, Discuss discuss);

    public abstract void onReceiveDiscussMessage(DiscussMessage msg, Discuss discuss);

    /**
     * The mic and video callbacks carry two lists: users as boxed Integer values and usersinfos as
     * DiscussUserInfo records.
     */
    public abstract void onUserAddMic(int why, ArrayList<Integer> users, ArrayList<DiscussUserInfo> usersinfos, Discuss discuss);

    public abstract void onUserDeleteMic(int why, ArrayList<Integer> users, ArrayList<DiscussUserInfo> usersinfos, Discuss discuss);

    public abstract void onUserAddVideo(int why, ArrayList<Integer> users, ArrayList<DiscussUserInfo> usersinfos, Discuss discuss);

    /**
     * Unlike onUserAddVideo, this callback carries a reason int in addition to why.
     */
    public abstract void onUserDeleteVideo(int why, int reason, ArrayList<Integer> users, ArrayList<DiscussUserInfo> usersinfos, Discuss discuss);

    public abstract void onModifyDiscussBaseInfo(DiscussBaseInfo baseinfo, Discuss discuss);

    public abstract void onModifyDiscussActiveInfo(DiscussActiveInfo activeinfo, Discuss discuss);

    public abstract void onModifyDiscussPower(DiscussPower power, Discuss discuss);

    public abstract void onModifyDiscussUserList(ArrayList<DiscussUser> userlist, Discuss discuss);

    public abstract void onModifyDiscussMediaList(DiscussMediaList list, Discuss discuss);

    /** 讨论室人数变动通知 */
    public abstract void onUpdateUserCount(int count, Discuss discuss);
}
