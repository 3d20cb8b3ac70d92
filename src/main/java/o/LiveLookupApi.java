package o;

/**
 * Tells the live room's lookup of group power changes.
 */
public interface LiveLookupApi {
    void onGroupPowerChanged(long groupId);

    void onGroupStatusChanged(long groupId);
}
