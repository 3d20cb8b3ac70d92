package o;

import android.text.TextUtils;

import com.quavivik.ralnotor.http.model.BaseResponseData;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * The answer of a call whose result is the server's whole answer: onSuccess with it when its
 * status is 0, else onFailure with the status and message (-1 without an answer); when onFailure
 * doesn't handle it, the message is shown as a toast. A subclass takes onSuccess and onFailure, or
 * onResponse and onError.
 */
public abstract class ResponseCallback<T extends BaseResponseData> {
    public void onSuccess(T result) {
        onResponse(result);
    }

    /** The success under the name the homework detail gives it. */
    public void onResponse(T result) {
    }

    /** @return true when the error is handled */
    public boolean onFailure(int errorCode, String errorMessage) {
        return onError(errorCode, errorMessage);
    }

    /** The failure under the name the homework detail gives it; true when handled. */
    public boolean onError(int errorCode, String errorMessage) {
        return false;
    }

    /** Runs the call on the io scheduler and answers on the main thread. */
    public static <T extends BaseResponseData> Disposable call(Observable<T> call, final ResponseCallback<T> callback) {
        return call.subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(result -> {
            if (result.isSuccess()) {
                callback.onSuccess(result);
            } else {
                callback.fail(result.getStatus(), result.getMessage());
            }
        }, error -> callback.fail(ErrorCallback.codeOf(error), error.getMessage()));
    }

    void fail(int code, String message) {
        if (!onFailure(code, message) && !TextUtils.isEmpty(message)) {
            ToastUtils.show(ContextHolder.getContext(), message);
        }
    }
}
