package shared;

import com.quavivik.interfaces.http.hj.AbsRequestData;

/**
 * The answer of an account server request: the parsed answer, or the failure's code (the answer's
 * status, the HTTP status, or -1 when the server couldn't be reached) and message.
 */
public abstract class APICallback<D extends AbsRequestData> {
    public abstract void onSuccess(D data);

    public abstract void onFailure(int code, String message);
}
