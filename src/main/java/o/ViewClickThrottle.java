/*
 * Turns a view's clicks into an RxJava Observable. throttleFirst passes the first click of each
 * one-second window on the main-thread scheduler, so clicks at 0, 0.4 and 1.1 seconds let through
 * the first and third. bindClick subscribes a plain listener and returns the Disposable that stops
 * it.
 */
package o;

import android.view.View;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;

/**
 * A view's clicks, of which one a second gets through.
 */
public final class ViewClickThrottle {
    private ViewClickThrottle() {
    }

    public static Observable<View> throttleClicks(final View view) {
        return Observable.create(new ObservableOnSubscribe<View>() {
            @Override
            public void subscribe(final ObservableEmitter<View> emitter) {
                // Replaces any click listener the view had; a second subscription installs its own
                // and takes the clicks from the first.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emitter.onNext(v);
                    }
                });
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        // Disposing clears the listener, so the view no longer holds the emitter.
                        view.setOnClickListener(null);
                    }
                });
            }
        }).throttleFirst(1, TimeUnit.SECONDS, RxSchedulers.mainThread());
    }

    /** The same as throttleClicks, under the name the message input uses. */
    public static Observable<View> clicks(View view) {
        return throttleClicks(view);
    }

    public static Disposable bindClick(Observable<View> clicks, final View.OnClickListener listener) {
        return clicks.subscribe(new Consumer<View>() {
            @Override
            public void accept(View view) {
                listener.onClick(view);
            }
        });
    }
}
