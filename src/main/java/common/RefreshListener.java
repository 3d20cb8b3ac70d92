package common;

/**
 * Told to load its data again, e.g. after the user signed in or out.
 */
public interface RefreshListener {
    void onRefresh();
}
