/*
 * Provides a dialog that always uses the full-screen style, whichever constructor is called. It
 * can show a loading view on top of its content. showLoading creates that view on first use and
 * adds it once, so later calls reuse the same view and hideLoading hides it.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.ViewGroup;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;

/**
 * 全屏Dialog
 */

public class OCSFullScreenDialog extends Dialog {

    private OCSPlayerLoadingView loadingView;


    public OCSFullScreenDialog(@NonNull Context context) {
        super(context, R.style.ocs_fullscreen_dialog);
    }

    public OCSFullScreenDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.ocs_fullscreen_dialog);
    }

    protected OCSFullScreenDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.ocs_fullscreen_dialog);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        // The loading view is added only once, so repeated showLoading calls reuse it instead of
        // stacking new ones.
        if (loadingView == null) {
            loadingView = new OCSPlayerLoadingView(getContext());
            this.addContentView(loadingView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        loadingView.showLoading("");
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        loadingView.hide();
    }
}
