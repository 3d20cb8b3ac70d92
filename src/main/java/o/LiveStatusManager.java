package o;

/**
 * The live's status of the current room.
 */
public final class LiveStatusManager {
    public static final LiveStatusManager INSTANCE = new LiveStatusManager();

    private int status;

    /** The live's status of the room (0 none). */
    public synchronized int getStatus() {
        return status;
    }

    public synchronized void setStatus(int status) {
        this.status = status;
    }

    public synchronized void reset() {
        status = 0;
    }
}
