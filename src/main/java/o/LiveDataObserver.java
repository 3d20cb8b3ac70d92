package o;

import android.arch.lifecycle.Observer;

/**
 * An observer of a LiveValue.
 */
public interface LiveDataObserver<T> extends Observer<T> {
}
