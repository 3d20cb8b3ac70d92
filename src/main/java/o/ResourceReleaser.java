package o;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds a page's subscriptions so they can be dropped together (clear) or for good (dispose).
 */
public class ResourceReleaser {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean add(Disposable disposable) {
        return disposables.add(disposable);
    }

    public void clear() {
        disposables.clear();
    }

    public void dispose() {
        disposables.dispose();
    }

    public void release() {
        dispose();
    }

    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
