package o;

/**
 * Which features a group has.
 */
public final class FeatureService {
    /** Feature bit 13 of the group: its lives are recorded. */
    public boolean isSupportRecord(int groupId) {
        return GroupCacheManager.INSTANCE.hasFeature(groupId, 13);
    }
}
