package common;

import android.view.View;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

/**
 * The player's loading indicator: loading, an error with a retry, or nothing.
 */
public interface ILoadingView {
    void showLoading(String bookName);

    void showError(OCSPlayerErrors error, View.OnClickListener retryListener);

    void hide();
}
