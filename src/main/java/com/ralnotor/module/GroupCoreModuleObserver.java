package com.ralnotor.module;

import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupCopyRightInfo;
import com.ralnotor.module.group.GroupNewNoticeInfo;
import com.ralnotor.module.group.GroupOperationInfo;
import com.ralnotor.module.group.InviteInfo;
import com.ralnotor.module.group.InviteResultInfo;
import com.ralnotor.module.group.LiveStoppedInfo;
import com.ralnotor.module.group.ModifyUserGroupNickInfo;
import com.ralnotor.module.group.ModifyUserIdentityInfo;
import com.ralnotor.module.group.UserInfo;
import com.ralnotor.module.group.UserJoinInfo;
import com.ralnotor.module.group.UserLeaveInfo;
import com.ralnotor.module.group.UserRequestJoinInfo;
import com.ralnotor.module.group.UserSwitchActiveInfo;

import java.util.ArrayList;

/** 房间观察者 */
public abstract class GroupCoreModuleObserver {
    /** 创建房间 */
    public abstract void onCreateGroup(Group group);

    /** 解散房间 */
    public abstract void onDismissGroup(Group group);

    /** 用户加入房间 */
    public abstract void onUserJoined(UserJoinInfo join_info, Group group);

    /** 用户离开房间 */
    public abstract void onUserLeaved(UserLeaveInfo leave_info, Group group);

    /** 讨论室人数通知 */
    public abstract void onDiscussNumNtf(int discuss_num, Group group);

    /** 用户申请加入房间 */
    public abstract void onUserRequestJoin(UserRequestJoinInfo request_info);

    /**
     * Unlike most callbacks here, this one gets no Group argument; all it delivers is in
     * switch_info.
     */
    public abstract void onUserSwitchActive(UserSwitchActiveInfo switch_info);

    /** 禁言玩家 */
    public abstract void onAddMuteUser(UserInfo send_info, UserInfo user_info, Group group);

    /** 取消禁言玩家 */
    public abstract void onDelMuteUser(UserInfo send_info, UserInfo user_info, Group group);

    /**
     * User ids arrive here as boxed Integer values, while onMicInviteList and
     * onUserIdentityChanged carry ids as long, so an implementation comparing ids across callbacks
     * must widen these first.
     */
    public abstract void onTopToolNtf(int action_tpye, ArrayList<Integer> user_ids, Group group);

    /** 麦克风邀请列表 */
    public abstract void onMicInviteList(ArrayList<Long> mic_invited_user_ids, ArrayList<UserInfo> mic_invite_user_list, Group group);

    /** 接受使用PPT */
    public abstract void onAcceptUsePpt(long id, ArrayList<UserInfo> user_info, Group group);

    /** 接受使用白板 */
    public abstract void onAcceptUseWhiteboard(long id, ArrayList<UserInfo> user_info, Group group);

    /** 视频队列通知 */
    public abstract void onVideoQueueNtf(int action_type, ArrayList<Integer> user_id, Group group);

    /** 用户身份变化 */
    public abstract void onUserIdentityChanged(int action_type, long user_id, int role, Group group);

    /** 活动信息变化 */
    public abstract void onUpdateActivityInfo(int action_type, long id, Group group);

    /** 提醒休息 */
    public abstract void onRemindRest(int tip_type, int tip_time, int is_group, int userid, Group group);

    /** 强制中止休息 */
    public abstract void onForceStopRest(long time_stamp, ArrayList<UserInfo> users, Group group);

    /** 房间信息变化 */
    public abstract void onUpdateGroupInfo(int room_state, int room_id, Group group);

    /** k12切换 */
    public abstract void onK12SwitchStatus(int time_stamp, int deadline, int type, Group group);

    /** 角色修改 */
    public abstract void onModifyUserIdentity(ModifyUserIdentityInfo identity_info, Group group) ;

    /** 修改用户群昵称 */
    public abstract void onModifyUserGroupNick(ModifyUserGroupNickInfo nick_info);

    /** 发起直播 */
    public abstract void onLiveStart(UserInfo user_info, Group group);

    /** 结束直播 */
    public abstract void onLiveStop(LiveStoppedInfo live_info, Group group);

    /** 禁言列表 */
    public abstract void onMuteListNtf(ArrayList<Integer> user_ids, Group group) ;

    /** 公告消息 */
    public abstract void onNewNotice(GroupNewNoticeInfo notice_info, Group group);

    /** 特殊公告 */
    public abstract void onSpecialNoticeNtf(String notice, Group group);

    /** 房间权限更新 */
    public abstract void onUpdateGroupPower(Group group);

    /** 运营消息 */
    public abstract void onOperationInfo(GroupOperationInfo operater_info);

    /** 运营消息已读 */
    public abstract void onOperationInfoRead(long read_total_num);

    /** 停止用户活动 */
    public abstract void onStopUserActivity(int status_code, int s_reason, int e_reason);

    /** 版权推送通知 */
    public abstract void onCopyRightNtf(int need_prompt, GroupCopyRightInfo info, Group group);

    /** 提醒直播时间过长 */
    public abstract void onRemindLiveTooLongNtf(int warning_status_num, int out_time, int tip_time, Group group);

    /** 提醒停止直播 */
    public abstract void onRemindStopLive(int is_group_room, long status_num, long room_id, Group group);

    /** 收到邀请 */
    public abstract void onReceiveInvite(InviteInfo invite_info);

    /** 收到邀请结果 */
    public abstract void onReceiveInviteResult(InviteResultInfo result_info, Group group);
}
