package o;

import android.arch.lifecycle.MutableLiveData;

/**
 * A value a view model publishes and its pages observe.
 */
public class LiveValue<T> extends MutableLiveData<T> {
}
