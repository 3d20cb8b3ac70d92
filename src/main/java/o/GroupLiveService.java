package o;

/**
 * The live room's group service: refreshes a group.
 */
public interface GroupLiveService {
    void refreshGroup(long groupId);

    void notifyGroupEnter(long groupId);

    void notifyGroupLeave(long groupId);
}
