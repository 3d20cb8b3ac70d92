package o;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupOpenInfo;
import com.ralnotor.module.group.GroupSelfInfo;

/**
 * One step of opening a group (see the core's Group.open): its next type, the open code of step 1
 * (0 and 32822 go on) with the reason of a failure, and what the core held of the group then.
 */
public final class OpenGroupResult {
    private final long groupId;
    private final int nextType;
    private final int errorCode;
    private final GroupOpenInfo openInfo;
    private final GroupInfo groupInfo;
    private final GroupSelfInfo selfInfo;
    private final ActivityInfo activityInfo;

    public OpenGroupResult(long groupId, int nextType, int errorCode, GroupOpenInfo openInfo,
                           GroupInfo groupInfo, GroupSelfInfo selfInfo, ActivityInfo activityInfo) {
        this.groupId = groupId;
        this.nextType = nextType;
        this.errorCode = errorCode;
        this.openInfo = openInfo;
        this.groupInfo = groupInfo;
        this.selfInfo = selfInfo;
        this.activityInfo = activityInfo;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getNextType() {
        return nextType;
    }

    /** The next type under the name the prepare page reads it by. */
    public int getStatus() {
        return nextType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public GroupOpenInfo getOpenInfo() {
        return openInfo;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public GroupSelfInfo getSelfInfo() {
        return selfInfo;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    @Override
    public String toString() {
        return "OpenGroupResult{groupId=" + groupId + ",nextType=" + nextType + ",errorCode=" + errorCode + "}";
    }

    /** The open code of step 1 under the name the live room reads it by. */
    public int getOpenCode() {
        return errorCode;
    }
}
