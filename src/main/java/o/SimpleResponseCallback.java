package o;

import com.quavivik.ralnotor.http.model.BaseResponseData;

/**
 * ResponseCallback whose failure is named onError.
 */
public abstract class SimpleResponseCallback<T extends BaseResponseData> extends ResponseCallback<T> {
    /** @return true when the error is handled */
    public abstract boolean onError(int errorCode, String resultMsg);

    @Override
    public boolean onFailure(int errorCode, String errorMessage) {
        return onError(errorCode, errorMessage == null ? "" : errorMessage);
    }
}
