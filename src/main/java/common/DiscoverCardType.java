package common;

/**
 * The discover home's own card types, beside Tangram's.
 */
public final class DiscoverCardType {
    /** The top banner: its pages are cells 11 (picture) and 14 (ad). */
    public static final String BANNER = "container-cc-banner";
    /** A row of icons that scrolls sideways (cell 41). */
    public static final String ICON_SCROLL = "container-cc-iconScroll";
    /** Group rank or reservation pages (cells 12, 13). */
    public static final String GROUP = "container-cc-group";
    /** A floor that scrolls sideways, such as the live floor. */
    public static final String SCROLL_FLOOR = "container-cc-scrollFloor";

    private DiscoverCardType() {
    }
}
