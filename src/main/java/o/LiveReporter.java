package o;

/**
 * Reports the live room's state to the lookup.
 */
public interface LiveReporter {
    void reportGroupInfo(long groupId, String groupName, String topic, int memberCount);
}
