package common;

import java.util.Map;

/**
 * The answer of a request sent with its parameters: the code, the parsed answer, the parameters,
 * whether the answer came from a cache, when it came and its session.
 */
public abstract class AdResponseCallback<T> {
    public abstract void onSuccess(int code, T responseEntity, Map<String, String> params, boolean cached, long timestamp, String sessionId);

    public abstract void onFail(int code, T responseEntity, Map<String, String> params, boolean cached, long timestamp, String sessionId);
}
