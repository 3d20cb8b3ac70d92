package o;

import android.arch.lifecycle.ViewModel;

/**
 * A page's view model; it outlives configuration changes and is cleared with the page.
 */
public abstract class ViewModelInstance extends ViewModel {
    @Override
    public void onCleared() {
        super.onCleared();
    }
}
