package o;

import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupSelfInfo;
import java.util.HashMap;
import java.util.Map;

/**
 * Joining a group from the live room: membership, invites and the group's state.
 */
public final class GroupActionProxy {
    /** Join requests the user may send a day. */
    static final int INVITE_LIMIT = 6;
    private final Map<Long, Integer> states = new HashMap<>();
    private int invitesToday;
    private long inviteDay;

    /** Whether the signed-in user is in the group. */
    public boolean isMember(long groupId) {
        if (ProxyFactory.getInstance().getGroupMemberProxy().isMember(AccountSdk.getInstance().getUserId(), groupId)) {
            return true;
        }
        Group group = GroupCacheManager.getGroup(groupId);
        GroupSelfInfo self = group == null ? null : group.getSelfInfo();
        return self != null && self.getUser() != null;
    }

    /** Forgets a group the server no longer has. */
    public void removeGroup(int groupId) {
        ProxyFactory.getInstance().getGroupListProxy().removeGroup(groupId);
    }

    /** Whether the user sent as many join requests today as allowed. */
    public synchronized boolean isInviteLimited(long groupId) {
        rollDay();
        return invitesToday >= INVITE_LIMIT;
    }

    /** The user's request to join the group: 0 none, 1 sent and waiting, 2 refused. */
    public synchronized int getGroupState(long groupId) {
        Integer state = states.get(groupId);
        return state == null ? 0 : state;
    }

    /** Asks to join the group with the text; the answer is the request's note. */
    /** Asks to join the group, with no message (the token names the user to the server). */
    public void sendRequest(int groupId, String token, ResultCallback<String> callback) {
        sendGroupInvite(groupId, "", callback);
    }

    public void sendGroupInvite(final int groupId, String text, final ResultCallback<String> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupId", groupId);
        body.put("userId", AccountSdk.getInstance().getUserId());
        body.put("text", text);
        ServiceCalls.run(LiveRoomApi.create().requestJoin(body), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                synchronized (GroupActionProxy.this) {
                    rollDay();
                    invitesToday++;
                    states.put((long) groupId, 1);
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /** The lecturer's live time in the group, as the server counts it. */
    public void fetchLiveUsableTime(long groupId, ResultCallback<GroupLiveUsableTimeVo> callback) {
        ServiceCalls.run(LiveRoomApi.create().getUsableTime(groupId), callback);
    }

    private void rollDay() {
        long day = System.currentTimeMillis() / (24L * 3600 * 1000);
        if (day != inviteDay) {
            inviteDay = day;
            invitesToday = 0;
        }
    }
}
