/*
 * Receives the core's group callbacks and forwards the ones the live room uses, each tagged with
 * the notice's group id. Most handlers build a value object from the arguments and hand it to a
 * LiveProxy registry, which passes it only to callbacks registered for that group. Others notify
 * LiveProxy's observables with the group id, or go to LiveService and the event manager. Mute
 * state is written to MuteManager before the silence observers hear of it. Online counts are
 * fetched from the server rather than taken from the join or leave notice.
 */
package o;

import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAcceptInviteNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAddMuteNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemainTimeVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupSilentListNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupTopToolNtfVO;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoQueueNtfVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;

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

import shared.ConfigManager;

/**
 * The app's ear on the core's group module: turns the core's notices into the app's (the
 * teacher's invites, the live's end, and what the live room listens for on LiveProxy and
 * LiveService, each for the notice's group). GroupModule adds it when the core is set up.
 */
public class LiveCoreObserver extends GroupCoreModuleObserver {
    /**
     * True when any non-null entry has the signed-in user's id. A null list counts as empty and
     * gives false, as does a list holding only nulls; for example, users [null, 7] with own id 7
     * gives true.
     */
    static boolean isSelf(ArrayList<UserInfo> users) {
        long self = AccountSdk.getInstance().getUserId();
        for (UserInfo u : users == null ? new ArrayList<UserInfo>() : users) {
            if (u != null && u.getUserId() == self) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looked up on every call, so each notice reaches whatever LiveProxy the factory holds at that
     * moment.
     */
    private static LiveProxy live() {
        return ProxyFactory.getInstance().getLiveProxy();
    }

    /** The user is muted in the group (for good, until the core tells otherwise) or not. */
    private static void setSelfMuted(long groupId, boolean muted) {
        // Muting stores a mute entry stamped with the current time in whole seconds (milliseconds
        // divided by 1000, cast to int). Unmuting clears the group's entry.
        if (muted) {
            TGroupAddMuteNtfVo vo = new TGroupAddMuteNtfVo();
            vo.setGroupId(groupId);
            vo.setUserId(AccountSdk.getInstance().getUserId());
            vo.setStartTime((int) (System.currentTimeMillis() / 1000L));
            MuteManager.getInstance().addMute(groupId, vo);
        } else {
            MuteManager.getInstance().clearMute(groupId);
        }
        // Observers are told only after MuteManager is updated, so they read the new state; they
        // receive the group id cast to int.
        live().getSilenceObservable().notifyObservers((int) groupId);
    }

    /** The group's online count, as the server counts it, to the room. */
    private static void recount(long groupId) {
        // The count is requested with the group id cast to int, but delivered to countNotify under
        // the full long id.
        ProxyFactory.getInstance().getLiveApi().requestOnlineCount((int) groupId, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                ProxyFactory.getInstance().getLiveService().countNotify.notify(groupId, count);
            }

            @Override
            public void onFailure(Integer code, String msg) {
                // On failure nothing is sent to the room, so it keeps its previous count; the code
                // and message are only logged.
                Logger3.w("LiveCoreObserver", "online count of " + groupId + ": " + code + " " + msg);
            }
        });
    }

    @Override
    public void onCreateGroup(Group group) {
    }

    @Override
    public void onDismissGroup(Group group) {
    }

    @Override
    public void onUserJoined(UserJoinInfo join_info, Group group) {
        // No count from the join notice is used here; each join, like each leave below, triggers a
        // fresh server request.
        recount(group.getGroupId());
    }

    @Override
    public void onUserLeaved(UserLeaveInfo leave_info, Group group) {
        recount(group.getGroupId());
    }

    @Override
    public void onDiscussNumNtf(int discuss_num, Group group) {
        // The unread count is stored before the detail observers are told, so anything they read
        // from MessageSyncHelper already has it.
        MessageSyncHelper.getInstance().setUnreadCount(group.getGroupId(), discuss_num);
        live().getDetailObservable().notifyObservers((int) group.getGroupId());
    }

    @Override
    public void onUserRequestJoin(UserRequestJoinInfo request_info) {
    }

    @Override
    public void onUserSwitchActive(UserSwitchActiveInfo switch_info) {
    }

    @Override
    public void onAddMuteUser(UserInfo send_info, UserInfo user_info, Group group) {
        // Only a mute of the signed-in user changes the local mute state; mutes of other users are
        // ignored here.
        if (user_info != null && user_info.getUserId() == AccountSdk.getInstance().getUserId()) {
            setSelfMuted(group.getGroupId(), true);
        }
    }

    @Override
    public void onDelMuteUser(UserInfo send_info, UserInfo user_info, Group group) {
        if (user_info != null && user_info.getUserId() == AccountSdk.getInstance().getUserId()) {
            setSelfMuted(group.getGroupId(), false);
        }
    }

    @Override
    public void onTopToolNtf(int action_tpye, ArrayList<Integer> user_ids, Group group) {
        // The action type is passed on as the top tool id and the id list as the tool ids.
        // notifyTopTool routes the object by the group id set here.
        TGroupTopToolNtfVO vo = new TGroupTopToolNtfVO();
        vo.setGroupId(group.getGroupId());
        vo.setTopToolId(action_tpye);
        vo.setToolIds(user_ids);
        ProxyFactory.getInstance().getLiveProxy().notifyTopTool(vo);
    }

    @Override
    public void onMicInviteList(ArrayList<Long> mic_invited_user_ids, ArrayList<UserInfo> mic_invite_user_list, Group group) {
        // Fires only when the signed-in user's id is in the invited list, and a null list means no
        // invite. The long id is boxed to Long, matching the list's element type.
        if (mic_invited_user_ids != null && mic_invited_user_ids.contains(AccountSdk.getInstance().getUserId())) {
            TGroupInviteMicNotifyVo vo = new TGroupInviteMicNotifyVo();
            vo.setGroupId(group.getGroupId());
            ProxyFactory.getInstance().getLiveService().notifyInviteMic(vo);
        }
    }

    /** The users the teacher set to present the courseware: the user among them is invited. */
    @Override
    public void onAcceptUsePpt(long id, ArrayList<UserInfo> user_info, Group group) {
        // The event manager hears of the courseware invite before the room's accept-invite
        // callbacks do.
        if (isSelf(user_info)) {
            ProxyFactory.getInstance().getEventManager().notifyInvitePpt(group.getGroupId());
            acceptInvite(group.getGroupId(), TGroupAcceptInviteNotifyVo.TYPE_ACCEPT_PPT);
        }
    }

    @Override
    public void onAcceptUseWhiteboard(long id, ArrayList<UserInfo> user_info, Group group) {
        if (isSelf(user_info)) {
            ProxyFactory.getInstance().getEventManager().notifyInviteWrite(group.getGroupId());
            acceptInvite(group.getGroupId(), TGroupAcceptInviteNotifyVo.TYPE_ACCEPT_WRITE);
        }
    }

    /** The room the user is in shows what the teacher invited the user to do. */
    private static void acceptInvite(long groupId, int type) {
        // Callbacks registered for other groups never see this value, because the registry matches
        // on groupId.
        TGroupAcceptInviteNotifyVo vo = new TGroupAcceptInviteNotifyVo();
        vo.setGroupId(groupId);
        vo.setType(type);
        live().acceptInvite.notify(groupId, vo);
    }

    @Override
    public void onVideoQueueNtf(int action_type, ArrayList<Integer> user_id, Group group) {
        // action_type becomes the switch id, and the user id list is passed on as is, even when
        // null.
        TGroupVideoQueueNtfVo vo = new TGroupVideoQueueNtfVo();
        vo.setGroupId(group.getGroupId());
        vo.setSwitchId(action_type);
        vo.setUserIds(user_id);
        live().videoQueue.notify(group.getGroupId(), vo);
    }

    @Override
    public void onUserIdentityChanged(int action_type, long user_id, int role, Group group) {
    }

    @Override
    public void onUpdateActivityInfo(int action_type, long id, Group group) {
        // Three registries are told in this order. Activity-state callbacks get the action type,
        // while activeSubject and activeUpdate callbacks get the group id itself as their value.
        long groupId = group.getGroupId();
        live().activityState.notify(groupId, action_type);
        live().activeSubject.notify(groupId, groupId);
        live().activeUpdate.notify(groupId, groupId);
    }

    @Override
    public void onRemindRest(int tip_type, int tip_time, int is_group, int userid, Group group) {
    }

    @Override
    public void onForceStopRest(long time_stamp, ArrayList<UserInfo> users, Group group) {
    }

    @Override
    public void onUpdateGroupInfo(int room_state, int room_id, Group group) {
        // Observers get only the group id; room_state and room_id are not passed on.
        live().getRoomStateObservable().notifyObservers((int) group.getGroupId());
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
        // Duration callbacks of the group receive the group id as their value.
        live().duration.notify(group.getGroupId(), group.getGroupId());
    }

    @Override
    public void onLiveStop(LiveStoppedInfo live_info, Group group) {
        TGroupStopLiveNotifyInfo info = new TGroupStopLiveNotifyInfo();
        info.setGroupId(group.getGroupId());
        // The operator id is 0 when the stop notice or its user is missing; otherwise it is the
        // user id cast to int.
        info.setOperatorId(live_info == null || live_info.getUser() == null ? 0 : (int) live_info.getUser().getUserId());
        live().stopLive.notify(group.getGroupId(), info);
    }

    @Override
    public void onMuteListNtf(ArrayList<Integer> user_ids, Group group) {
        // The full silent list goes to the group's callbacks first, and only then is the user's
        // own mute state set from it.
        TGroupSilentListNtfVo vo = new TGroupSilentListNtfVo();
        vo.setGroupId(group.getGroupId());
        vo.setUserIds(user_ids);
        live().silentList.notify(group.getGroupId(), vo);
        // The id is cast to int because the list holds Integer values, and a boxed Long never
        // equals an Integer. A null list, or one without the user, clears the mute, so this notice
        // can unmute as well as mute.
        setSelfMuted(group.getGroupId(), user_ids != null && user_ids.contains((int) AccountSdk.getInstance().getUserId()));
    }

    /** The room shows the new notice as the server holds it. */
    @Override
    public void onNewNotice(GroupNewNoticeInfo notice_info, Group group) {
        // The notice carries only its id, so the detail is fetched. A notice API is built for
        // every notice from the configured web base URL and the current request headers.
        NoticeApi api = ApiFactory.create(NoticeApi.class, ConfigManager.getInstance().getString("ct_web_url_v6"),
                ApiHeaderProvider.getInstance().getHeaders());
        // On success the fetched notice goes to the notice observers. On error only a warning is
        // logged and the room hears nothing.
        RequestTransformer.transform(api.getNoticeDetail(notice_info.getNoticeId())).subscribe(
                (NoticeVO notice) -> live().getLiveNoticeObservable().notifyObservers(notice),
                error -> Logger3.w("LiveCoreObserver", "notice " + notice_info.getNoticeId() + ": " + error));
    }

    @Override
    public void onSpecialNoticeNtf(String notice, Group group) {
    }

    @Override
    public void onUpdateGroupPower(Group group) {
        live().getControlObservable().notifyObservers((int) group.getGroupId());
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
        live().protectionConfig.notify(group.getGroupId(),
                info == null ? null : JsonParser.fromJson(info.getContent(), ProtectionConfigVo.class));
    }

    /** The live's remaining time: a warning (1, tip_time left) or the count-down to its end (2, out_time). */
    @Override
    public void onRemindLiveTooLongNtf(int warning_status_num, int out_time, int tip_time, Group group) {
        // tip_time becomes the remind stop time and out_time the count-down stop time. Both are
        // set whatever the status, and the status number is passed through as the remind type.
        TGroupRemainTimeVo vo = new TGroupRemainTimeVo();
        vo.setGroupId(group.getGroupId());
        vo.setRemindType(warning_status_num);
        vo.setRemindStopTime(tip_time);
        vo.setCountDownStopTime(out_time);
        live().remainTime.notify(group.getGroupId(), vo);
    }

    /** The live is about to stop (status 1) or has passed into its rest time (2). */
    @Override
    public void onRemindStopLive(int is_group_room, long status_num, long room_id, Group group) {
        // status_num is cast to int for the type; is_group_room and room_id are not used.
        TGroupRemindStopLiveVo vo = new TGroupRemindStopLiveVo();
        vo.setGroupId(group.getGroupId());
        vo.setType((int) status_num);
        live().remindStopLive.notify(group.getGroupId(), vo);
    }

    @Override
    public void onReceiveInvite(InviteInfo invite_info) {
    }

    @Override
    public void onReceiveInviteResult(InviteResultInfo result_info, Group group) {
    }
}
