package o;

/**
 * The group space's constants: the kinds of group a post is written in (which visibility and
 * reply ranges it offers), and the visibility setting screen's request and extras.
 */
public final class GroupSpaceConstants {
    public static final int BUSINESS_INFO_TYPE_NORMAL = 0;
    public static final int BUSINESS_INFO_TYPE_GROUP = 1;
    public static final int BUSINESS_INFO_TYPE_CLASS = 2;
    public static final int BUSINESS_INFO_TYPE_AUTHOR_ONLY = 3;
    public static final int REQUEST_CODE_VIEW_STATUS_SETTING = 3101;
    public static final String EXTRA_VIEW_STATUS = "extra_view_status";
    public static final String EXTRA_REPLY_STATUS = "extra_reply_status";

    private GroupSpaceConstants() {
    }
}
