package common;

import com.quavivik.ralnotor.http.model.BaseResponseData;

/**
 * The answer of a comment request: onSuccess with the server's answer, else onFailure (true when
 * handled; an unhandled error's message shows as a toast).
 */
public interface RequestCallback {
    void onSuccess(BaseResponseData result);

    boolean onFailure(int errorCode, String errorMessage);
}
