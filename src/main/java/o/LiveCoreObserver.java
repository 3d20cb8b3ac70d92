package o;

import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupTopToolNtfVO;

import com.ralnotor.module.group.GroupCopyRightInfo;
import com.ralnotor.module.group.GroupNewNoticeInfo;
import com.ralnotor.module.group.GroupOperationInfo;
import com.ralnotor.module.group.InviteInfo;
import com.ralnotor.module.group.InviteResultInfo;
import com.ralnotor.module.group.LiveStoppedInfo;
import com.ralnotor.module.group.ModifyUserGroupNickInfo;
import com.ralnotor.module.group.ModifyUserIdentityInfo;
import com.ralnotor.module.group.UserJoinInfo;
import com.ralnotor.module.group.UserLeaveInfo;
import com.ralnotor.module.group.UserRequestJoinInfo;
import com.ralnotor.module.group.UserSwitchActiveInfo;
import com.ralnotor.module.GroupCoreModuleObserver;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.UserInfo;

import java.util.ArrayList;

/**
 * The app's ear on the core's group module: turns the core's notices into the app's (the
 * teacher's invites, the live's end). GroupModule adds it when the core is set up.
 */
public class LiveCoreObserver extends GroupCoreModuleObserver {
    static boolean isSelf(ArrayList<UserInfo> users) {
        long self = AccountSdk.getInstance().getUserId();
        for (UserInfo u : users == null ? new ArrayList<UserInfo>() : users) {
            if (u != null && u.getUserId() == self) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreateGroup(Group group) {
    }

    @Override
    public void onDismissGroup(Group group) {
    }

    @Override
    public void onUserJoined(UserJoinInfo join_info, Group group) {
    }

    @Override
    public void onUserLeaved(UserLeaveInfo leave_info, Group group) {
    }

    @Override
    public void onDiscussNumNtf(int discuss_num, Group group) {
    }

    @Override
    public void onUserRequestJoin(UserRequestJoinInfo request_info) {
    }

    @Override
    public void onUserSwitchActive(UserSwitchActiveInfo switch_info) {
    }

    @Override
    public void onAddMuteUser(UserInfo send_info, UserInfo user_info, Group group) {
    }

    @Override
    public void onDelMuteUser(UserInfo send_info, UserInfo user_info, Group group) {
    }

    @Override
    public void onTopToolNtf(int action_tpye, ArrayList<Integer> user_ids, Group group) {
        TGroupTopToolNtfVO vo = new TGroupTopToolNtfVO();
        vo.setGroupId(group.getGroupId());
        vo.setTopToolId(action_tpye);
        vo.setToolIds(user_ids);
        ProxyFactory.getInstance().getLiveProxy().notifyTopTool(vo);
    }

    @Override
    public void onMicInviteList(ArrayList<Long> mic_invited_user_ids, ArrayList<UserInfo> mic_invite_user_list, Group group) {
    }

    /** The users the teacher set to present the courseware: the user among them is invited. */
    @Override
    public void onAcceptUsePpt(long id, ArrayList<UserInfo> user_info, Group group) {
        if (isSelf(user_info)) {
            ProxyFactory.getInstance().getEventManager().notifyInvitePpt(group.getGroupId());
        }
    }

    @Override
    public void onAcceptUseWhiteboard(long id, ArrayList<UserInfo> user_info, Group group) {
        if (isSelf(user_info)) {
            ProxyFactory.getInstance().getEventManager().notifyInviteWrite(group.getGroupId());
        }
    }

    @Override
    public void onVideoQueueNtf(int action_type, ArrayList<Integer> user_id, Group group) {
    }

    @Override
    public void onUserIdentityChanged(int action_type, long user_id, int role, Group group) {
    }

    @Override
    public void onUpdateActivityInfo(int action_type, long id, Group group) {
    }

    @Override
    public void onRemindRest(int tip_type, int tip_time, int is_group, int userid, Group group) {
    }

    @Override
    public void onForceStopRest(long time_stamp, ArrayList<UserInfo> users, Group group) {
    }

    @Override
    public void onUpdateGroupInfo(int room_state, int room_id, Group group) {
    }

    @Override
    public void onK12SwitchStatus(int time_stamp, int deadline, int type, Group group) {
    }

    @Override
    public void onModifyUserIdentity(ModifyUserIdentityInfo identity_info, Group group) {
    }

    @Override
    public void onModifyUserGroupNick(ModifyUserGroupNickInfo nick_info) {
    }

    @Override
    public void onLiveStart(UserInfo user_info, Group group) {
    }

    @Override
    public void onLiveStop(LiveStoppedInfo live_info, Group group) {
        TGroupStopLiveNotifyInfo info = new TGroupStopLiveNotifyInfo();
        info.setGroupId(group.getGroupId());
        info.setOperatorId(live_info == null || live_info.getUser() == null ? 0 : (int) live_info.getUser().getUserId());
        ProxyFactory.getInstance().getLiveProxy().stopLive.notify(group.getGroupId(), info);
    }

    @Override
    public void onMuteListNtf(ArrayList<Integer> user_ids, Group group) {
    }

    @Override
    public void onNewNotice(GroupNewNoticeInfo notice_info, Group group) {
    }

    @Override
    public void onSpecialNoticeNtf(String notice, Group group) {
    }

    @Override
    public void onUpdateGroupPower(Group group) {
    }

    @Override
    public void onOperationInfo(GroupOperationInfo operater_info) {
    }

    @Override
    public void onOperationInfoRead(long read_total_num) {
    }

    @Override
    public void onStopUserActivity(int status_code, int s_reason, int e_reason) {
    }

    @Override
    public void onCopyRightNtf(int need_prompt, GroupCopyRightInfo info, Group group) {
    }

    @Override
    public void onRemindLiveTooLongNtf(int warning_status_num, int out_time, int tip_time, Group group) {
    }

    @Override
    public void onRemindStopLive(int is_group_room, long status_num, long room_id, Group group) {
    }

    @Override
    public void onReceiveInvite(InviteInfo invite_info) {
    }

    @Override
    public void onReceiveInviteResult(InviteResultInfo result_info, Group group) {
    }
}
