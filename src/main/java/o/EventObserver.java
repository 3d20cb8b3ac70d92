package o;

import android.arch.lifecycle.Observer;

/**
 * Hands a loaded value to its callback, a missing one as a failure.
 */
public class EventObserver<T> implements Observer<T> {
    private final RatingCallback2<T> callback;

    public EventObserver(RatingCallback2<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onChanged(T value) {
        if (value == null) {
            callback.onFailed();
        } else {
            callback.onSuccess(value);
        }
    }
}
