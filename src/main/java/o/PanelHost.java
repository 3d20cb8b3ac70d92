package o;

/**
 * A courseware element that lays itself out again when the player's size changes; elements
 * override the step they take part in.
 */
public interface PanelHost {
    default void refresh() {
        refreshLayout();
    }

    /** Lays out the element's own parts; none by default. */
    default void refreshLayout() {
    }

    /** The player was laid out anew. */
    default void onPostLayout() {
        refresh();
    }
}
