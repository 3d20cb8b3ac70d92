package o;

/**
 * A screen that shows the title of the web page it holds.
 */
public interface ActionBarTitleListener {
    void onActionBarTitleChanged(String title);
}
