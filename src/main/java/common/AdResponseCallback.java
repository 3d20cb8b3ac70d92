package common;

import java.util.Map;

/**
 * The answer of an ad request: the server's code, the parsed answer, the request's params, and
 * whether it came from the cache, when and in which session.
 */
public interface AdResponseCallback<T> {
    void onFail(int code, T responseEntity, Map<String, String> params, boolean cached, long timestamp, String sessionId);

    void onSuccess(int code, T responseEntity, Map<String, String> params, boolean cached, long timestamp, String sessionId);
}
