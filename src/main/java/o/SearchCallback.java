package o;

/**
 * The search page's host hears that the user touched the results or opened one.
 */
public interface SearchCallback {
    void onSearchClick();
}
