package o;

import com.quavivik.ralnotor.http.model.BaseResponseData;

/**
 * The answer of a server call: the whole answer when it succeeded, else its status and message
 * (onFail, onFailure and onError are one hook under the callers' names; true when handled).
 */
public abstract class ApiCallback<T extends BaseResponseData> extends ResponseCallback<T> {

    public boolean onFail(int status, String message) {
        return onError(status, message);
    }

    @Override
    public boolean onFailure(int errorCode, String errorMessage) {
        return onFail(errorCode, errorMessage);
    }

    public boolean onError(int code, String msg) {
        return false;
    }
}
