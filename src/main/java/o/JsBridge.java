package o;

/**
 * The bridge object that an app page's web fragment exposes to the page's scripts.
 */
public class JsBridge {
}
