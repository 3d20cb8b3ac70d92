package shared;

import com.quavivik.ralnotor.http.model.BaseResponseData;

/**
 * An ApiCallback whose failure is heard as onFail.
 */
public abstract class ResponseCallback extends ApiCallback<BaseResponseData> {

    public abstract void onFail(Integer code, String message);

    @Override
    public final void onFailure(Integer errorCode, String msg) {
        onFail(errorCode, msg);
    }
}
