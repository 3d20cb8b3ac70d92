package common;

/**
 * A view that can load its content again.
 */
public interface Refreshable {
    void refresh();
}
