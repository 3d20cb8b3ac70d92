package o;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's scores by group.
 */
public final class UserScoreCache {
    private static final UserScoreCache INSTANCE = new UserScoreCache();

    public static UserScoreCache getInstance() {
        return INSTANCE;
    }

    private final Map<String, String> scores = new HashMap<>();

    /** The user's score in the group as the server's JSON ("" when unknown). */
    public synchronized void save(long userId, long groupId, String score) {
        scores.put(userId + "/" + groupId, score);
    }

    public synchronized String get(long userId, long groupId) {
        String score = scores.get(userId + "/" + groupId);
        return score == null ? "" : score;
    }
}
