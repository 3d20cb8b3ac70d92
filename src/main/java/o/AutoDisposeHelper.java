/*
 * Ties a Disposable to a LifecycleOwner. bind disposes it at once if the owner is already
 * destroyed. Otherwise it adds an observer that disposes it on ON_DESTROY and then removes itself.
 * The other methods hand off to bind and return the same Disposable, so callers can keep using it
 * inline.
 */
package o;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.disposables.Disposable;

/**
 * Disposes a subscription when its screen is destroyed.
 */
public final class AutoDisposeHelper {
    private AutoDisposeHelper() {
    }

    public static Disposable bind(final Disposable disposable, LifecycleOwner owner) {
        // An owner that is already destroyed won't send ON_DESTROY again, so the subscription is
        // disposed here instead.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            disposable.dispose();
            return disposable;
        }
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Removing the observer leaves the lifecycle with no reference to the disposed
                    // subscription.
                    source.getLifecycle().removeObserver(this);
                    disposable.dispose();
                }
            }
        });
        return disposable;
    }

    public static Disposable autoDispose(Disposable disposable, LifecycleOwner owner) {
        return bind(disposable, owner);
    }

    public static Disposable bindDisposable(Disposable disposable, LifecycleOwner owner) {
        return bind(disposable, owner);
    }

    public static Disposable bindLifecycle(Disposable disposable, LifecycleOwner owner) {
        return bind(disposable, owner);
    }

    /** A screen without a lifecycle of its own (a plain Activity) keeps the subscription as it is. */
    public static Disposable bindLifecycle(Disposable disposable, Object activity) {
        return activity instanceof LifecycleOwner ? bind(disposable, (LifecycleOwner) activity) : disposable;
    }

    public static Disposable add(Disposable disposable, LifecycleOwner owner) {
        return bind(disposable, owner);
    }
}
