package o;

import android.support.annotation.NonNull;

import com.quavivik.ralnotor.http.model.BaseResponseData;

/**
 * The answer of a server call: the whole answer when it succeeded, else its status and message.
 */
public interface ApiCallback {
    void onSuccess(@NonNull BaseResponseData data);

    /** @return true when the failure was handled */
    boolean onFail(int status, String message);
}
