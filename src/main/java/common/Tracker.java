package common;

/**
 * Records the app's own events; the group module registers it with ServiceLocator2.
 */
public interface Tracker {
    void track(TrackEvent event);
}
