/*
 * Progress dialog that touch, back and search cannot dismiss, with its layout and view ids taken
 * from UiConfig's LoadingLayout or from a built-in layout. setProgress shows the same value on the
 * bar and as text.
 */
package com.quavivik.framework.automaticupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import common.LoadingLayout;
import common.UiConfig;

public class LoadingDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView progressText;
    private Button cancelButton = null;

    public LoadingDialog(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        LoadingLayout layout = UiConfig.getLoadingLayout();
        if (layout == null) {
            setContentView(R.layout.upgrade_my_loading_dialog);
            progressBar = (ProgressBar) findViewById(R.id.pro_bar);
            // The button is looked up under the confirm id in both layouts.
            cancelButton = (Button) findViewById(R.id.confirm);
            progressText = (TextView) findViewById(R.id.progress);
        } else {
            setContentView(layout.getLayoutId());
            progressBar = (ProgressBar) findViewById(layout.getProgressBarId());
            cancelButton = (Button) findViewById(layout.getConfirmId());
            progressText = (TextView) findViewById(layout.getProgressTextId());
        }
        // Uses the confirm background setting, applied only when it is above zero.
        if (UiConfig.getConfirmBackground() > 0) {
            cancelButton.setBackgroundResource(UiConfig.getConfirmBackground());
        }
        // Set in initView, so every instance is non-cancelable from the start.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The text is the integer with a fixed suffix: 42 shows as "42.0 %", so it never shows a
        // real fraction.
        progressText.setText(progress + ".0 %");
    }
}
