package o;

import com.ralnotor.kernel.support.ModuleSupport;
import com.ralnotor.module.DiscussCoreModule;
import com.ralnotor.module.discuss.Discuss;
import com.ralnotor.module.discuss.DiscussActiveInfo;
import com.ralnotor.module.discuss.DiscussPower;
import com.ralnotor.module.discuss.DiscussUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The core's discussions (group discussion rooms): the one the user entered, their activity and
 * the user's powers in them, and the users' names as the discussions' events told them.
 */
public final class DiscussManager {
    private static final Map<String, Discuss> ENTERED = new HashMap<>();
    private static final Map<Integer, DiscussUserInfo> USERS = new HashMap<>();

    private DiscussManager() {
    }

    /** The discussion of the group, or null when the core has none (or isn't set up). */
    public static Discuss getDiscuss(long discussId, long groupId) {
        Discuss entered = ENTERED.get(groupId + "/" + discussId);
        if (entered != null) {
            return entered;
        }
        DiscussCoreModule module = ModuleSupport.INSTANCE.getDiscussModule();
        return module == null ? null : module.getDiscussById((int) groupId, (int) discussId);
    }

    /** Keeps the discussion the user entered, or forgets it (null). */
    public static void setDiscuss(long discussId, long groupId, Discuss discuss) {
        if (discuss == null) {
            ENTERED.remove(groupId + "/" + discussId);
        } else {
            ENTERED.put(groupId + "/" + discussId, discuss);
        }
    }

    public static DiscussActiveInfo getActiveInfo(long discussId, long groupId) {
        Discuss discuss = getDiscuss(discussId, groupId);
        return discuss == null ? null : discuss.getActiveInfo();
    }

    /** Whether the user's power in the discussion has the bit (0 seeing its members, 1 its video). */
    public static boolean hasPermission(long discussId, long groupId, int bit) {
        Discuss discuss = getDiscuss(discussId, groupId);
        DiscussPower power = discuss == null ? null : discuss.getPower();
        return power != null && (power.getPower() & (1L << bit)) != 0;
    }

    public static boolean checkPermission(long discussId, long groupId, int bit) {
        return hasPermission(discussId, groupId, bit);
    }

    public static synchronized void rememberUsers(java.util.List<DiscussUserInfo> users) {
        for (DiscussUserInfo user : users) {
            USERS.put(user.getUserId(), user);
        }
    }

    /** The user as last told, the signed-in user by the account, else by id alone. */
    public static synchronized DiscussUserInfo userInfo(int userId) {
        DiscussUserInfo known = USERS.get(userId);
        if (known != null) {
            return known;
        }
        AccountSdk account = AccountSdk.getInstance();
        String nick = userId == account.getUserId() && account.getUserInfo() != null ? account.getUserInfo().getUserName() : "";
        return new DiscussUserInfo(userId, "", nick, "", new ArrayList<>());
    }
}
