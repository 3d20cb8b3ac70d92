package o;

/**
 * The discover page's bridge object, which the web fragment exposes to the page's scripts.
 */
public class DiscoverJsEvent {
}
