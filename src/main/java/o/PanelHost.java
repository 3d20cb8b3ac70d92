package o;

/**
 * A courseware element that lays itself out again when the player's size changes.
 */
public interface PanelHost {
    void refresh();
}
