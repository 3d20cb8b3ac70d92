package o;

import com.quavivik.ralnotor.model.business.UserGroupVo;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupSelfInfo;

/**
 * The user's place in each group.
 */
public final class UserGroupRepository {
    /** The user's identity in the group as the core knows it (null when it doesn't). */
    public UserGroupVo getGroup(long groupId) {
        Group group = GroupCacheManager.getGroup(groupId);
        GroupSelfInfo self = group == null ? null : group.getSelfInfo();
        if (self == null || self.getUser() == null) {
            return null;
        }
        UserGroupVo vo = new UserGroupVo();
        vo.setGroupId(groupId);
        vo.setIndentity(self.getUser().getIdentity());
        return vo;
    }
}
