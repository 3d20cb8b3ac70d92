package common;

/**
 * Decides whether the tool panel may open a tool now.
 */
public interface LiveToolInterceptor {
    boolean shouldIntercept();
}
