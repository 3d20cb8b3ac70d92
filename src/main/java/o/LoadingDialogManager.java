/*
 * Keeps at most one progress dialog, which cannot be cancelled; show() dismisses any earlier
 * dialog before building a new one, and hide() dismisses it and forgets it.
 */
package o;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * The one loading dialog shown over a screen while it waits.
 */
public final class LoadingDialogManager {
    private Dialog dialog;

    public static LoadingDialogManager getInstance() {
        return ContextHolder.scoped(LoadingDialogManager.class, LoadingDialogManager::new);
    }

    public void show(Activity activity) {
        hide();
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // The back key cannot dismiss it; only hide() or another show() does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog wasn't showing, so calling hide() twice does nothing more.
        dialog = null;
    }
}
