package o;

import com.ralnotor.kernel.support.ModuleSupport;
import com.ralnotor.module.group.Group;

/**
 * The rooms the user is in.
 */
public class RoomManager {
    public boolean isJoined(long groupId) {
        return ProxyFactory.getInstance().groupActionProxy().isMember(groupId);
    }

    /** The user's join request: 0 none, 1 sent, 2 refused. */
    public int getApplyState(long groupId) {
        return ProxyFactory.getInstance().groupActionProxy().getGroupState(groupId);
    }

    /** Asks to join the group under the user's name. */
    public void applyJoin(int groupId, String userName, ResultCallback<String> callback) {
        ProxyFactory.getInstance().groupActionProxy().sendGroupInvite(groupId, userName, callback);
    }

    /** Whether the core has the group's room open for the user. */
    public boolean isInRoom(long groupId) {
        for (Group group : ModuleSupport.INSTANCE.getGroupModule().getOpenedGroups()) {
            if (group != null && group.getGroupId() == groupId) {
                return true;
            }
        }
        return false;
    }
}
