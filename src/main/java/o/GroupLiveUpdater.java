package o;

/**
 * Updates the live room's topic.
 */
public interface GroupLiveUpdater {
    void notifyLiveStart(long groupId, String groupName, String topic, int memberCount);
}
