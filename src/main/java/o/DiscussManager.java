package o;

import com.ralnotor.kernel.support.ModuleSupport;
import com.ralnotor.module.DiscussCoreModule;
import com.ralnotor.module.discuss.Discuss;

/**
 * The core's discussions (group discussion rooms).
 */
public final class DiscussManager {
    private DiscussManager() {
    }

    /** The discussion of the group, or null when the core has none (or isn't set up). */
    public static Discuss getDiscuss(long discussId, long groupId) {
        DiscussCoreModule module = ModuleSupport.INSTANCE.getDiscussModule();
        return module == null ? null : module.getDiscussById((int) groupId, (int) discussId);
    }
}
