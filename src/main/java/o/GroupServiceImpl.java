package o;

import com.quavivik.ralnotor.model.business.GroupVo;
import com.ralnotor.kernel.support.ModuleSupport;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupOpenCallback;
import com.ralnotor.module.group.GroupOpenInfo;
import com.ralnotor.module.group.GroupSelfInfo;

import io.reactivex.Observable;

/**
 * Opening and closing groups through the core's group module. The app remembers each group's open
 * type and charge, and whether the user is a member, from what the core tells on opening.
 */
public final class GroupServiceImpl {
    private GroupServiceImpl() {
    }

    /**
     * The steps of opening the group, one result each (see OpenGroupResult). Without the core's
     * group the connection counts as broken (next type 8).
     */
    public static Observable<OpenGroupResult> openObservable(final long groupId) {
        return Observable.create(emitter -> {
            final Group group = ModuleSupport.INSTANCE.getGroupModule().getGroupById((int) groupId);
            if (group == null) {
                emitter.onNext(new OpenGroupResult(groupId, 8, 0, null, null, null, null));
                return;
            }
            group.open(new GroupOpenCallback() {
                @Override
                public void invoke(int nextType, int errorCode, GroupOpenInfo openInfo) {
                    GroupInfo info = group.getInfo();
                    GroupSelfInfo self = group.getSelfInfo();
                    if (nextType == 2 && info != null) {
                        ProxyFactory.getInstance().getGroupProxy()
                                .saveLocalGroup(new GroupVo(info));
                    } else if (nextType == 3 && self != null) {
                        ProxyFactory.getInstance().getGroupMemberProxy()
                                .setMember(AccountSdk.getInstance().getUserId(), groupId, self.getUser() != null);
                    }
                    emitter.onNext(new OpenGroupResult(groupId, nextType, errorCode, openInfo, info, self,
                            group.getActivity() == null ? null : group.getActivity().getInfo()));
                }
            });
        });
    }

    /** The core's info of the group, or null. */
    public static GroupInfo getGroupInfo(long groupId) {
        Group group = ModuleSupport.INSTANCE.getGroupModule().getGroupById((int) groupId);
        return group == null ? null : group.getInfo();
    }

    /** Closes the group in the core; the callback, if any, hears when it is closed. */
    public static void closeGroup(long groupId, Callback<Long> callback, boolean keepLive) {
        Group group = ModuleSupport.INSTANCE.getGroupModule().getGroupById((int) groupId);
        if (group != null && !keepLive) {
            group.close();
        }
        if (callback != null) {
            callback.onResult(groupId);
        }
    }
}
