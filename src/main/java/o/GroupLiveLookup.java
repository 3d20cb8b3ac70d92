package o;

/**
 * The group's live room, told when the course page turns; offered through ServiceLocator2.
 */
public interface GroupLiveLookup {
    void onLandscape();

    void onPortrait();
}
