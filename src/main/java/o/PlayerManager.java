package o;

import java.util.HashMap;
import java.util.Map;

/**
 * The media players that are open, by the id of what they play (a group's is 0); each is released
 * through its release action.
 */
public final class PlayerManager {
    public static final PlayerManager manager = new PlayerManager();

    private final Map<Long, Runnable> players = new HashMap<>();

    private PlayerManager() {
    }

    public synchronized boolean hasPlayer(long id) {
        return players.containsKey(id);
    }

    /** Releases every open player. */
    public void release() {
        Map<Long, Runnable> open;
        synchronized (this) {
            open = new HashMap<>(players);
            players.clear();
        }
        for (Runnable release : open.values()) {
            release.run();
        }
    }
}
