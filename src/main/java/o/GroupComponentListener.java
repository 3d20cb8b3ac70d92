package o;

/**
 * The live room's screen as the group's changes reach it.
 */
public interface GroupComponentListener {
    void onGroupChanged(long subjectId);

    void refreshMenu(long subjectId);

    void onMembershipChanged(long subjectId);

    void onGuideChanged(long subjectId, boolean isGuide);

    void onFeedReceived(long subjectId, String avatarUrl, String feed, int time);
}
