package o;

/**
 * Callbacks of a web page the live room opens.
 */
public class BrowserCallback {
}
