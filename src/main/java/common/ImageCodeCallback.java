package common;

/**
 * The answer of an image code (captcha) check.
 */
public interface ImageCodeCallback {
    void onResult(boolean passed, String message);
}
