package o;

import com.quavivik.ralnotor.model.business.GroupVo;
import com.ralnotor.kernel.support.ModuleSupport;
import com.ralnotor.module.discuss.GroupCoreModuleErrors;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupOpenCallback;
import com.ralnotor.module.group.GroupOpenInfo;

import java.util.List;

/**
 * The signed-in user's groups (from the app's server) and what opening a group would answer (from
 * the core).
 */
public final class GroupService {
    /** The user's groups; call it off the main thread. Null when they couldn't be had. */
    public List<GroupVo> getGroups() {
        return AddressBookService.fetch(ApiFactory.createService(AddressBookService.class).getGroups());
    }

    /**
     * Asks the core to open the group and answers its code (GroupCoreModuleErrors: 0 to go on,
     * GRP_NOT_EXIST, CHARGE_GROUP, ...), closing the group again; -20001 when the core can't be
     * reached. The group's page opens it for real.
     */
    public void joinGroup(final int groupId, final ResultCallback<Integer> callback) {
        IoScheduler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Group group = ModuleSupport.INSTANCE.getGroupModule().getGroupById(groupId);
                if (group == null) {
                    callback.onFailure(-20001, null);
                    return;
                }
                group.open(new GroupOpenCallback() {
                    private boolean answered;

                    @Override
                    public void invoke(int nextType, int errorCode, GroupOpenInfo openInfo) {
                        if (answered) {
                            return;
                        }
                        answered = true;
                        if (nextType == 8) {
                            callback.onFailure(-20001, null);
                        } else if (nextType == 7) {
                            callback.onSuccess(GroupCoreModuleErrors.SUCCESS);
                        } else {
                            if (errorCode == GroupCoreModuleErrors.SUCCESS) {
                                group.close();
                            }
                            callback.onSuccess(errorCode);
                        }
                    }
                });
            }
        });
    }

    /** The signed-in user as a member of the group, from the core; null when not a member. */
    public com.ralnotor.module.group.UserInfo getGroupUser(long groupId, long userId) {
        Group group = ModuleSupport.INSTANCE.getGroupModule().getGroupById((int) groupId);
        com.ralnotor.module.group.GroupSelfInfo self = group == null ? null : group.getSelfInfo();
        return self == null || self.getUser() == null || self.getUser().getUserId() != userId ? null : self.getUser();
    }

    private final NotifyObservable layoutObservable = new NotifyObservable();

    /** Loads the group from the server (kept locally). */
    public void getGroupInfo(long groupId, ResultCallback<GroupVo> callback) {
        ProxyFactory.getInstance().getGroupProxy().loadGroup(groupId, callback);
    }

    /** Tells that the live room's panels were laid out again. */
    public NotifyObservable getLayoutObservable() {
        return layoutObservable;
    }
}
