package common;

/**
 * The fixed ids of the emoticon panel's two sets: the default set first, the favourites second.
 */
public final class EmoticonSetUuids {
    public static final EmoticonSetUuids INSTANCE = new EmoticonSetUuids();

    private EmoticonSetUuids() {
    }

    public String getFirstSetUuid() {
        return "emoticon_set_default";
    }

    public String getSecondSetUuid() {
        return "emoticon_set_favorites";
    }
}
