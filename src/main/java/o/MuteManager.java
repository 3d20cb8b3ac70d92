package o;

import com.quavivik.ralnotor.business.tgroup.object.TGroupAddMuteNtfVo;
import java.util.HashMap;
import java.util.Map;

/**
 * The users muted in a group.
 */
public final class MuteManager {
    private static final MuteManager INSTANCE = new MuteManager();

    public static MuteManager getInstance() {
        return INSTANCE;
    }

    private final Map<Long, TGroupAddMuteNtfVo> mutes = new HashMap<>();

    /** The user is muted in the group (from the start for the time given). */
    public synchronized void addMute(long groupId, TGroupAddMuteNtfVo vo) {
        mutes.put(groupId, vo);
    }

    public synchronized void clearMute(long groupId) {
        mutes.remove(groupId);
    }

    /** Whether the user is muted in the group now (times in seconds; 0 forbids for good). */
    public synchronized boolean isMuted(long groupId) {
        TGroupAddMuteNtfVo vo = mutes.get(groupId);
        if (vo == null) {
            return false;
        }
        long now = System.currentTimeMillis() / 1000L;
        return vo.getForbidTime() == 0 || now < (long) vo.getStartTime() + vo.getForbidTime();
    }
}
