package o;

import com.ralnotor.module.discuss.GroupCoreModuleErrors;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupActiveCallback;

/**
 * The live's calls to the core: active state, online count, mic and video requests.
 */
public final class LiveApi {
    /** Asks the core to make the user's live of the group active; answers the core's status. */
    public void requestActiveState(int groupId, final ResultCallback<Integer> callback) {
        Group group = GroupCacheManager.getGroup((long) groupId);
        if (group == null) {
            callback.onFailure(-1, "no group");
            return;
        }
        group.switchActive(new GroupActiveCallback() {
            @Override
            public void invoke(int status, String msg, ActivityInfo info) {
                if (status == 0 || status == GroupCoreModuleErrors.USER_ALREADY_IN_ACTIVE) {
                    callback.onSuccess(status);
                } else {
                    callback.onFailure(status, msg);
                }
            }
        });
    }

    /** The number of users in the group's live (the server counts). */
    public void requestOnlineCount(int groupId, ResultCallback<Integer> callback) {
        ServiceCalls.run(LiveRoomApi.create().getOnlineCount(groupId), callback);
    }
}
