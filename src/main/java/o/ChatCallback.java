package o;

/**
 * What the chat hands back to its host.
 */
public interface ChatCallback {
}
