package o;

/**
 * The group members module; its presence lets a group member be asked for a rating on leaving.
 */
public interface GroupMemberService {
    /** A business's ratings page (the evaluation screen), with the group, whether the user may rate and the user's stars. */
    void openGroup(android.content.Context context, long groupId, int businessType, String contentId, boolean visible, int score);
}
