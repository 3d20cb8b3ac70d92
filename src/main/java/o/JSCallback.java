package o;

/**
 * A page that runs the app's JavaScript.
 */
public interface JSCallback {
    void callJS(String script);
}
